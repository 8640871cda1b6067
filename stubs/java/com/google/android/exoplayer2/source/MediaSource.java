/* Stand-in for ExoPlayer 2.x (not served): what the stand-in player prepares. prepareSource (the stand-in's
 * own member) reads what it can of the media without decoding it and returns its timeline. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class MediaSource {
    protected final Uri uri;
    protected final DataSource.Factory dataSourceFactory;

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** By default the media is opened to see that it is there; its length stays unknown. */
    public Timeline prepareSource() throws IOException {
        read(uri, 1);
        return Timeline.single(false, false, C.TIME_UNSET);
    }

    /** Up to limit bytes of the media at this URI. */
    protected byte[] read(Uri uri, int limit) throws IOException {
        DataSource source = dataSourceFactory.createDataSource();
        try {
            source.open(new DataSpec(uri));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; out.size() < limit && (n = source.read(buffer, 0, buffer.length)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            source.close();
        }
    }
}
