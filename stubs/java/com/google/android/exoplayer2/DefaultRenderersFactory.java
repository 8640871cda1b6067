/* Stand-in for ExoPlayer 2.x (not served): the stand-in player has no renderers to build. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;

    public DefaultRenderersFactory(Context context, DrmSessionManager<?> drmSessionManager, int extensionRendererMode) {
    }
}
