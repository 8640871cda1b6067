/* Stand-in for ExoPlayer 2.x (not served). */
package com.google.android.exoplayer2.util;

public final class RepeatModeUtil {
    public static final int REPEAT_TOGGLE_MODE_NONE = 0;
    public static final int REPEAT_TOGGLE_MODE_ONE = 1;
    public static final int REPEAT_TOGGLE_MODE_ALL = 2;

    private RepeatModeUtil() {
    }
}
