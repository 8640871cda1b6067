/*
 * Maps a numeric compass signal code to its display label. Codes 11 to 14 are the long-side
 * constants, and 21 to 24 are the short-side ones.
 */
package com.nortevio.tdapp.module.contract.detail.compass.model;

public enum CompassSignal {
    buy_long(11, "买开"),
    sell_long(12, "卖平"),
    buy_long_more(13, "买开"),
    sell_long_more(14, "卖平"),
    buy_short(21, "卖开"),
    sell_short(22, "买平"),
    buy_short_more(23, "卖开"),
    sell_short_more(24, "买平");

    private int value;
    private String dec;

    CompassSignal(int value, String dec) {
        this.value = value;
        this.dec = dec;
    }

    public int getValue() {
        return value;
    }

    public String getDec() {
        return dec;
    }

    /**
     * Scans every constant for the code and returns its label, or an empty string when none
     * matches. For example, 13 returns the same label as 11, because buy_long_more repeats
     * buy_long's text.
     */
    public static String getDecFromValue(int value) {
        for (CompassSignal compassSignal : values()) {
            if (compassSignal.value == value) {
                return compassSignal.dec;
            }
        }
        return "";
    }

}
