/*
 * Stand-in for the rtmp-client library (native librtmp, not served): no RTMP stack here, so an
 * open stream fails as an unreachable server does.
 */
package net.butterflytv.rtmp_client;

import java.io.IOException;

public class RtmpClient {
    private String url;

    public static class RtmpIOException extends IOException {
        public RtmpIOException(String message) {
            super(message);
        }
    }

    public void open(String url, boolean isPublishMode) throws RtmpIOException {
        this.url = url;
        throw new RtmpIOException("no RTMP connection on this host: " + url);
    }

    public int read(byte[] data, int offset, int size) throws RtmpIOException {
        if (url == null) {
            throw new RtmpIOException("not open");
        }
        return -1;
    }

    public void close() {
        url = null;
    }
}
