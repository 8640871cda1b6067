/* Stand-in for ExoPlayer 2.x (not served): a SmoothStreaming stream, opened but not parsed. */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Unlike ExoPlayer, which parses the SmoothStreaming manifest and loads its chunks, this stub only
 * opens the manifest and ignores the other arguments.
 */
public final class SsMediaSource extends MediaSource {
    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                         DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler,
                         MediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory);
    }
}
