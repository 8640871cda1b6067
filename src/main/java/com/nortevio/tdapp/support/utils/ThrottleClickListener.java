package com.nortevio.tdapp.support.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to its listener unless one passed less than half a second before, so that a
 * double tap opens a screen once.
 */
public class ThrottleClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private final View.OnClickListener listener;
    private long lastClick = -INTERVAL_MS;

    public ThrottleClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL_MS) {
            lastClick = now;
            listener.onClick(v);
        }
    }
}
