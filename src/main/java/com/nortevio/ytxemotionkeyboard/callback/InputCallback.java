package com.nortevio.ytxemotionkeyboard.callback;

/**
 * What an input bar tells its host: text to send, each change of the text, the keyboard or emoji
 * panel showing or hiding, and whether the keyboard may open at all (false keeps it closed).
 */
public interface InputCallback {

    void sendText(String text);

    void onInputChanged(String text);

    void onEmotionVisible(boolean visible);

    boolean canShowKeyboard();
}
