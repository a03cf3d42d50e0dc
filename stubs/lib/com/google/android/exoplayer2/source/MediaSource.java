/* Stand-in for ExoPlayer 2.9's MediaSource (not served here): plain; prepareSource runs on the player's
 * background thread; see README. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

public interface MediaSource {
    interface SourceInfoRefreshListener {
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline, Object manifest);
    }

    void prepareSource(ExoPlayer player, boolean isTopLevelSource, SourceInfoRefreshListener listener);

    void maybeThrowSourceInfoRefreshError() throws IOException;

    void releaseSource(SourceInfoRefreshListener listener);
}
