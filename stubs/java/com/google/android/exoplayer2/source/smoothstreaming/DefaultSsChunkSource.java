/* Stand-in for ExoPlayer 2.x (not served). */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Its Factory ignores the data source factory, which ExoPlayer's uses.
 */
public final class DefaultSsChunkSource {
    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultSsChunkSource() {
    }
}
