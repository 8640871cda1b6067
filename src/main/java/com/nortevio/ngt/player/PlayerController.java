package com.nortevio.ngt.player;

import android.app.Activity;

/**
 * What a player view's controls ask of the manager that owns the player: start playback when the
 * player isn't prepared yet, and an activity event such as an orientation request.
 */
public interface PlayerController {

    void play();

    void onActivityEvent(Activity activity, int event);
}
