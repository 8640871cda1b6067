package com.soltetec.newstar.module.live.event;

/**
 * A tap on the landscape comments: true shows the title bar and the player's controls, false hides them.
 */
public class FlagEvent {
    public final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
