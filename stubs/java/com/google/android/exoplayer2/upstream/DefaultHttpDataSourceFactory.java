/* Stand-in for ExoPlayer 2.x (not served). */
package com.google.android.exoplayer2.upstream;

/**
 * The listener is dropped, whereas ExoPlayer passes it to each source.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent);
    }
}
