package com.nortevio.ytxemotionkeyboard.callback;

/**
 * The comment input bar's extra buttons, handled by a host that shows them.
 */
public interface EmotionPanel {

    void switchComment(boolean commentMode);

    void share();

    void like();
}
