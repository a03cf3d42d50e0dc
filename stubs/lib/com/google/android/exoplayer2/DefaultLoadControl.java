/* Stand-in for ExoPlayer 2.9's DefaultLoadControl (not served here): plain, the stand-in player reads
 * its source through and does not buffer by time, so the values are taken and not used; see README. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
            int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int targetBufferBytes,
            boolean prioritizeTimeOverSizeThresholds) {
    }
}
