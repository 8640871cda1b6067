/*
 * Creates a new RtmpDataSource for each load, all sharing one optional transfer listener;
 * PlayerManager passes its bandwidth meter here.
 */
package com.nortevio.ngt.player;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class RtmpDataSourceFactory implements DataSource.Factory {

  @Nullable
  private final TransferListener transferListener;

  public RtmpDataSourceFactory() {
    this(null);
  }

  public RtmpDataSourceFactory(@Nullable TransferListener listener) {
    this.transferListener = listener;
  }

  @Override
  public DataSource createDataSource() {
    // A null listener gives a source that reports its transfers to no one.
    return new RtmpDataSource(transferListener);
  }
}
