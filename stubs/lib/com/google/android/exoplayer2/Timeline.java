/* Stand-in for ExoPlayer 2.9's Timeline (not served here): plain, no windows or periods; see README. */
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {};
}
