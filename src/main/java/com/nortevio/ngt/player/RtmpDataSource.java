/*
 * Streams an rtmp URI into ExoPlayer by wrapping an RtmpClient as a DataSource. The player calls
 * open, then read until end of input, then close; each step reports to the transfer listeners.
 */
package com.nortevio.ngt.player;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

import net.butterflytv.rtmp_client.RtmpClient;

public final class RtmpDataSource extends BaseDataSource {

  static {
    ExoPlayerLibraryInfo.registerModule("goog.exo.rtmp");
  }

  private RtmpClient rtmpClient;
  private Uri uri;

  public RtmpDataSource() {
    // true marks the source as a network source for its transfer listeners.
    super(true);
  }

  @Deprecated
  public RtmpDataSource(@Nullable TransferListener listener) {
    this();
    // A null listener adds nothing.
    if (listener != null) {
      addTransferListener(listener);
    }
  }

  @Override
  public long open(DataSpec dataSpec) throws RtmpClient.RtmpIOException {
    transferInitializing(dataSpec);

    rtmpClient = new RtmpClient();
    rtmpClient.open(dataSpec.uri.toString(), false);

    // uri is set only after the client opened, so close() ends a transfer only if one started.
    this.uri = dataSpec.uri;
    transferStarted(dataSpec);
    // A live stream has no known length.
    return C.LENGTH_UNSET;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    int bytesRead = rtmpClient.read(buffer, offset, readLength);
    if (bytesRead == -1) {
      // The client signals end of stream with -1, which maps to ExoPlayer's end-of-input result.
      return C.RESULT_END_OF_INPUT;
    }
    bytesTransferred(bytesRead);
    return bytesRead;
  }

  @Override
  public void close() {
    if (uri != null) {
      uri = null;
      transferEnded();
    }
    if (rtmpClient != null) {
      // The client is closed even when open failed after creating it.
      rtmpClient.close();
      rtmpClient = null;
    }
  }

  @Override
  public Uri getUri() {
    return uri;
  }
}
