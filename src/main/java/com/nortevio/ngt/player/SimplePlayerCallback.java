package com.nortevio.ngt.player;

/**
 * A {@link PlayerCallback} that does nothing, so callers override only the events they need.
 */
public class SimplePlayerCallback implements PlayerCallback {

    @Override
    public void onPrepared() {
    }

    @Override
    public void onDurationChanged(long duration) {
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onEnded() {
    }

    @Override
    public void onError() {
    }
}
