package com.soltetec.newstar.module.live.event;

/**
 * Whether the landscape comments show (the chat box of the player ticked).
 */
public class CommentVisibilityEvent {
    public final boolean visible;

    public CommentVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
