/* Stand-in for AndroidVideoCache 2.7's CacheListener (not served here): plain; called on the main
 * looper; see README. */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
