/* Stand-in for ExoPlayer 2.x (not served): counts what a data source transfers. */
package com.google.android.exoplayer2.upstream;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ExoPlayer, the listeners added here are never told of transfers. Only the byte count is
 * kept.
 */
public abstract class BaseDataSource implements DataSource {
    private final boolean isNetwork;
    private final List<TransferListener> listeners = new ArrayList<>();
    private long bytesTransferred;

    protected BaseDataSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    public final void addTransferListener(TransferListener listener) {
        listeners.add(listener);
    }

    protected final void transferInitializing(DataSpec dataSpec) {
        bytesTransferred = 0;
    }

    protected final void transferStarted(DataSpec dataSpec) {
    }

    protected final void bytesTransferred(int count) {
        bytesTransferred += count;
    }

    protected final void transferEnded() {
    }
}
