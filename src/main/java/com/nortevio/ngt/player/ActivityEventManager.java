package com.nortevio.ngt.player;

import android.app.Activity;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Holds the player that a manager hands over to an activity (the full-screen one) with the slot it
 * played in, and the listener to tell once that activity has the player ready.
 */
public class ActivityEventManager {

    public interface ActivityEventListener {
        void onPlayerReady();
    }

    private static final ActivityEventManager INSTANCE = new ActivityEventManager();

    private Activity activity;
    private SimpleExoPlayer player;
    private int slot = -1;
    private ActivityEventListener listener;

    public static ActivityEventManager getInstance() {
        return INSTANCE;
    }

    public void bind(Activity activity, SimpleExoPlayer player, int slot) {
        this.activity = activity;
        this.player = player;
        this.slot = slot;
    }

    public void register(ActivityEventListener listener) {
        this.listener = listener;
    }
}
