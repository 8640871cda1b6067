package com.nortevio.ngt.player;

import com.google.android.exoplayer2.Player;

/**
 * A player event listener for the events a caller overrides; the others do nothing.
 */
public abstract class PlayerStateListener implements Player.EventListener {
}
