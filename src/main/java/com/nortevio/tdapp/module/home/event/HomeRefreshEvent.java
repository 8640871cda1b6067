package com.nortevio.tdapp.module.home.event;

/**
 * Asks the home page's sections to load again: all of them (a pull on the page), or those that
 * follow a given cause (type), such as the home tab being chosen again.
 */
public class HomeRefreshEvent {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_TAB_CHANGED = 1;

    public final boolean isAll;
    public final int type;

    public HomeRefreshEvent(boolean isAll, int type) {
        this.isAll = isAll;
        this.type = type;
    }
}
