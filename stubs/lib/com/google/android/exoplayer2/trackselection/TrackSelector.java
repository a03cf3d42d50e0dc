/* Stand-in for ExoPlayer 2.9's TrackSelector (not served here): plain, nothing to select; see README. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
