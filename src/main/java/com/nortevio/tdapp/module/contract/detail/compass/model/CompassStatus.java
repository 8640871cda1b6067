/*
 * Picks one of four compass looks from a long/short choice and a blue/red choice. Each look
 * bundles the drawable ids for a small cursor, a big cursor and the compass background.
 */
package com.nortevio.tdapp.module.contract.detail.compass.model;

import com.nortevio.tdapp.R;

public enum CompassStatus {
    LONG_BLUE(R.drawable.small_long_blue_cursor, R.drawable.big_long_blue_cursor, R.drawable.bg_long_blue_compass),
    LONG_RED(R.drawable.small_long_red_cursor, R.drawable.big_long_red_cursor, R.drawable.bg_long_red_compass),
    SHORT_BLUE(R.drawable.small_short_blue_cursor, R.drawable.big_short_blue_cursor, R.drawable.bg_short_blue_compass),
    SHORT_RED(R.drawable.small_short_red_cursor, R.drawable.big_short_red_cursor, R.drawable.bg_short_red_compass);

    public int resSmallCursor;
    public int resBigCursor;
    public int resBgCompass;


    CompassStatus(int resSmallCursor, int resBigCursor, int resBgCompass) {
        this.resSmallCursor = resSmallCursor;
        this.resBigCursor = resBigCursor;
        this.resBgCompass = resBgCompass;
    }

    /**
     * isLong selects the side and isBlue selects the colour, so from(false, true) returns
     * SHORT_BLUE and from(true, false) returns LONG_RED.
     */
    public static CompassStatus from(boolean isLong, boolean isBlue) {
        CompassStatus status;
        if (isLong) {
            status = isBlue ? LONG_BLUE : LONG_RED;
        } else {
            status = isBlue ? SHORT_BLUE : SHORT_RED;
        }
        return status;
    }

}
