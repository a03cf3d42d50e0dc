/* Stand-in for ExoPlayer 2.9's DefaultAllocator (not served here): plain, the stand-in player keeps no
 * sample buffers; see README. */
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
