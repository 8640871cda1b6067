/*
 * Pairs a tab's tag, which is the key for fragment creation and caching, with its page title.
 */
package com.nortevio.support.core.ui;

public class TabInfo {
    public String tag;
    public String title;

    public TabInfo(String tag, String title) {
        this.tag = tag;
        this.title = title;
    }
}
