package com.nortevio.ytxemotionkeyboard.callback;

/**
 * A page that tells its content whether the native side has an action open.
 */
public interface EmotionCallbacks {

    void sendOpenAction(boolean hasAction);
}
