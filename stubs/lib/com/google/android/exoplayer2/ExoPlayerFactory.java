/* Stand-in for ExoPlayer 2.9's ExoPlayerFactory (not served here): makes the plain SimpleExoPlayer;
 * see README. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {}

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
            TrackSelector trackSelector, LoadControl loadControl) {
        // All four arguments are ignored here.
        return new SimpleExoPlayer(context, renderersFactory, trackSelector, loadControl);
    }
}
