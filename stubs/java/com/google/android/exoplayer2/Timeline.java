/*
 * Stand-in for ExoPlayer 2.x (not served): the timeline of what is prepared. The stand-in player
 * prepares one window at a time: a stream of known length (seekable) or a live one (dynamic).
 */
package com.google.android.exoplayer2;

public class Timeline {
    public static final Timeline EMPTY = new Timeline(null);

    private final Window source;

    Timeline(Window source) {
        this.source = source;
    }

    public static Timeline single(boolean seekable, boolean dynamic, long durationMs) {
        Window window = new Window();
        window.isSeekable = seekable;
        window.isDynamic = dynamic;
        window.durationMs = durationMs;
        return new Timeline(window);
    }

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public int getWindowCount() {
        return source == null ? 0 : 1;
    }

    public final Window getWindow(int windowIndex, Window window) {
        return getWindow(windowIndex, window, false);
    }

    public Window getWindow(int windowIndex, Window window, boolean setTag) {
        window.isSeekable = source.isSeekable;
        window.isDynamic = source.isDynamic;
        window.durationMs = source.durationMs;
        return window;
    }

    /** With one window, the next and the previous are the same window when it repeats, else none. */
    public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        return repeatMode == Player.REPEAT_MODE_OFF ? C.INDEX_UNSET : windowIndex;
    }

    public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        return repeatMode == Player.REPEAT_MODE_OFF ? C.INDEX_UNSET : windowIndex;
    }

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
        public long durationMs = C.TIME_UNSET;
    }
}
