/* Stand-in for ExoPlayer 2.x (not served): a host without a media DRM supports no scheme. */
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm {
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }

    private FrameworkMediaDrm() {
    }
}
