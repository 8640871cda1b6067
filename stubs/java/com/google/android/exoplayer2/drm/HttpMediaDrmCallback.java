/* Stand-in for ExoPlayer 2.x (not served): where DRM licences would be asked for. */
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;
import java.util.Map;

public final class HttpMediaDrmCallback {
    private final String licenseUrl;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.licenseUrl = licenseUrl;
    }

    public void setKeyRequestProperty(String name, String value) {
        keyRequestProperties.put(name, value);
    }
}
