/* Stand-in for ExoPlayer 2.x (not served): reads a URL over HTTP. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource extends BaseDataSource implements HttpDataSource {
    private final String userAgent;
    private HttpURLConnection connection;
    private InputStream input;
    private Uri uri;

    public DefaultHttpDataSource(String userAgent) {
        super(true);
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        transferInitializing(dataSpec);
        uri = dataSpec.uri;
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        int status = connection.getResponseCode();
        // Any status outside 2xx fails with a plain IOException here. ExoPlayer throws its
        // InvalidResponseCodeException, which carries the response code.
        if (status / 100 != 2) {
            close();
            throw new IOException("HTTP " + status + " for " + dataSpec.uri);
        }
        input = connection.getInputStream();
        transferStarted(dataSpec);
        return connection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = input.read(buffer, offset, readLength);
        if (read > 0) {
            bytesTransferred(read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
            input = null;
            transferEnded();
        }
    }
}
