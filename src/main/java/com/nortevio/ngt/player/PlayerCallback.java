/*
 * Events that PlayerManager sends to its one callback, from prepare through end or error.
 */
package com.nortevio.ngt.player;

public interface PlayerCallback {

  void onPrepared();

  void onDurationChanged(long duration);

  void onBufferingChanged(boolean isBuffering);

  void onPlaying();

  void onLoadingChanged(boolean isLoading);

  void onPaused();

  void onEnded();

  void onError();
}
