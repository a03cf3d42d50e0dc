/* Stand-in for ExoPlayer 2.9's DataSpec (not served here): plain, the whole resource at a uri; see
 * README. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
