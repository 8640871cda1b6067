package com.nortevio.ngt.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list's video full screen: enterFullScreen lays a black container over the whole window,
 * turns the screen to landscape and hands the container, the player and the row's position to the
 * registered enter listeners (the list adapter builds its full-screen cover there);
 * exitFullScreen takes the container away and tells the exit listeners.
 */
public class FullScreenManager {

    public interface OnFullScreenEnterListener {
        void enterFullScreen(FrameLayout parent, YtxPlayerView playerView, int position);
    }

    public interface OnFullScreenExitListener {
        void onFullScreenExit();
    }

    private static final FullScreenManager INSTANCE = new FullScreenManager();

    private final List<OnFullScreenEnterListener> enterListeners = new ArrayList<>();
    private final List<OnFullScreenExitListener> exitListeners = new ArrayList<>();
    private FrameLayout container;

    public static FullScreenManager getInstance() {
        return INSTANCE;
    }

    public void registerEnterListener(OnFullScreenEnterListener listener) {
        if (!enterListeners.contains(listener)) {
            enterListeners.add(listener);
        }
    }

    public void registerExitListener(OnFullScreenExitListener listener) {
        if (!exitListeners.contains(listener)) {
            exitListeners.add(listener);
        }
    }

    /** Drops the listener from both lists. */
    public void unregister(Object listener) {
        enterListeners.remove(listener);
        exitListeners.remove(listener);
    }

    public void enterFullScreen(Activity activity, YtxPlayerView playerView, int position) {
        if (container != null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        container = new FrameLayout(activity);
        container.setBackgroundColor(0xFF000000);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        for (OnFullScreenEnterListener listener : new ArrayList<>(enterListeners)) {
            listener.enterFullScreen(container, playerView, position);
        }
    }

    public void exitFullScreen(Activity activity) {
        if (container == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(container);
        container = null;
        for (OnFullScreenExitListener listener : new ArrayList<>(exitListeners)) {
            listener.onFullScreenExit();
        }
    }
}
