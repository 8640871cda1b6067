/*
 * Maps a right-button action string to a constant; fromValue returns null for an unknown or null
 * string, because equals(null) is false.
 */
package com.nortevio.tdapp.module.webview.data;

public enum RightAction {
    MASTER("master"),
    SHARE("share");

    private String value;

    private RightAction(String value) {
        this.value = value;
    }

    public static RightAction fromValue(String value) {
        for (RightAction item: RightAction.values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }

    public String getValue() {
        return this.value;
    }
}
