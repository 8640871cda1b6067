package com.nortevio.ytxemotionkeyboard.callback;

/**
 * Told when the emoji panel shows or hides.
 */
public interface StateListener {

    void onEmotionVisibilityChanged(boolean emotionVisible);
}
