/* Stand-in for ExoPlayer 2.x (not served). */
package com.google.android.exoplayer2.util;

public final class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    private Assertions() {
    }
}
