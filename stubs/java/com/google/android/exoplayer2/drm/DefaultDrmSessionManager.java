/* Stand-in for ExoPlayer 2.x (not served). */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {
    public interface EventListener {
    }

    /**
     * Ignores all its arguments, unlike ExoPlayer, which keeps them to open DRM sessions.
     */
    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
                                    HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
                                    EventListener eventListener) {
    }
}
