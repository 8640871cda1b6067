package com.soltetec.newstar.module.live.event;

/**
 * Whether the comment input's keyboard is up.
 */
public class CommentsVisibleEvent {
    public final boolean visible;

    public CommentsVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
