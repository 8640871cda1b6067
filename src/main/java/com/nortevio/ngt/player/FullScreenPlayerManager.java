package com.nortevio.ngt.player;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The full-screen player of a list as the information list names it: FullScreenManager, whose
 * enter and exit calls reach these listeners under their own names.
 */
public class FullScreenPlayerManager {

    /** Builds the full-screen cover in the container laid over the window. */
    public interface FullScreenListener extends FullScreenManager.OnFullScreenEnterListener {
        void onCreatedFullScreenPlayerView(FrameLayout layout, YtxPlayerView playerView, int position);

        @Override
        default void enterFullScreen(FrameLayout parent, YtxPlayerView playerView, int position) {
            onCreatedFullScreenPlayerView(parent, playerView, position);
        }
    }

    /** Told once the full-screen container is gone. */
    public interface ExitFullScreenListener extends FullScreenManager.OnFullScreenExitListener {
        void onAfterExitFullScreen();

        @Override
        default void onFullScreenExit() {
            onAfterExitFullScreen();
        }
    }

    private static final FullScreenPlayerManager INSTANCE = new FullScreenPlayerManager();

    public static FullScreenPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Registers the listener for entering, leaving or both, as it implements them. */
    public void register(Object listener) {
        if (listener instanceof FullScreenListener) {
            FullScreenManager.getInstance().registerEnterListener((FullScreenListener) listener);
        }
        if (listener instanceof ExitFullScreenListener) {
            FullScreenManager.getInstance().registerExitListener((ExitFullScreenListener) listener);
        }
    }

    public void unregister(Object listener) {
        FullScreenManager.getInstance().unregister(listener);
    }

    public void exitFullScreen(Activity activity) {
        FullScreenManager.getInstance().exitFullScreen(activity);
    }
}
