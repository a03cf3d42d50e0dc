/* Stand-in for ExoPlayer 2.9's RenderersFactory (not served here): plain, the stand-in player renders
 * nothing; see README. */
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
