/*
 * Receives video-cache progress callbacks and only logs the URL with its cached percentage; it
 * keeps no state and changes nothing else.
 */
package app.feed;

import java.io.File;

import com.danikula.videocache.CacheListener;
import support.util.DebugUtils;

public class CacheProgressListener implements CacheListener {

    public CacheProgressListener(VideoFragment.PrecacheTask precacheTask) {
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        DebugUtils.log("url="+url+" cached percentage="+percentsAvailable);
    }
}
