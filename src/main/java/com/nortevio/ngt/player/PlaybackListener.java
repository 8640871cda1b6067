/*
 * Callbacks for playback state, buffering and loading changes.
 */
package com.nortevio.ngt.player;

public interface PlaybackListener {

  void onPlaybackStateChanged(int state);

  void onBufferingChanged(boolean isBuffering);

  void onLoadingChanged2(boolean isLoading);
}
