/* Stand-in for ExoPlayer 2.x (not served): an HLS stream. Its playlist is read: the first variant of a
 * master playlist is followed, the segments' #EXTINF durations make the length, and a playlist
 * without #EXT-X-ENDLIST is live (a dynamic window that can't be sought). */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Unlike ExoPlayer, which chooses among variants by bandwidth and loads the segments, this stub
 * only reads playlists. It follows one level of master playlist, taking its first variant, and
 * builds the timeline from that media playlist.
 */
public final class HlsMediaSource extends MediaSource {
    private static final int MAX_PLAYLIST = 1 << 20;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          MediaSourceEventListener eventListener) {
        super(manifestUri, dataSourceFactory);
    }

    @Override
    public Timeline prepareSource() throws IOException {
        Uri playlistUri = uri;
        for (int depth = 0; depth < 2; depth++) {
            String[] lines = new String(read(playlistUri, MAX_PLAYLIST), StandardCharsets.UTF_8).split("\r?\n");
            if (lines.length == 0 || !lines[0].trim().equals("#EXTM3U")) {
                throw new IOException("not an HLS playlist: " + playlistUri);
            }
            String variant = null;
            double seconds = 0;
            boolean ended = false;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXT-X-STREAM-INF") && variant == null && i + 1 < lines.length) {
                    variant = lines[i + 1].trim();
                } else if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                } else if (line.equals("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
            if (variant == null) {
                return ended ? Timeline.single(true, false, Math.round(seconds * 1000))
                        : Timeline.single(false, true, C.TIME_UNSET);
            }
            playlistUri = Uri.parse(java.net.URI.create(playlistUri.toString()).resolve(variant).toString());
        }
        throw new IOException("nested master playlists: " + uri);
    }
}
