/*
 * Empty implementation of PlaybackListener, so subclasses override only the callbacks they need.
 */
package com.nortevio.ngt.player;

public class PlaybackListenerAdapter implements PlaybackListener {

  @Override
  public void onPlaybackStateChanged(int state) {

  }

  @Override
  public void onBufferingChanged(boolean isBuffering) {

  }

  @Override
  public void onLoadingChanged2(boolean isLoading) {

  }
}
