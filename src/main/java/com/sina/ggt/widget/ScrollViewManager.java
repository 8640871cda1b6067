package com.sina.ggt.widget;

/**
 * Holds the horizontal offset that every NewHorizontalScrollView is laid out at, so that rows
 * scrolled together stay at one position.
 */
public class ScrollViewManager {

    private static final ScrollViewManager INSTANCE = new ScrollViewManager();

    private int lastXPosition;

    public static ScrollViewManager getInstance() {
        return INSTANCE;
    }

    public int getLastXPosition() {
        return lastXPosition;
    }

    public void setLastXPosition(int lastXPosition) {
        this.lastXPosition = lastXPosition;
    }
}
