/* Stand-in for ExoPlayer 2.9's DefaultRenderersFactory (not served here): plain, no renderers; see
 * README. */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
