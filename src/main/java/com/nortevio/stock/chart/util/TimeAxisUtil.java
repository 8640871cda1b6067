package com.nortevio.stock.chart.util;

import com.nortevio.stock.chart.model.TimerAxis;

/** Counts on a trading day's time axis. */
public class TimeAxisUtil {
    /** The trading minutes of the axis; 0 without one. */
    public static int getMinuteCount(TimerAxis timerAxis) {
        return timerAxis == null ? 0 : timerAxis.getTradeMinutes();
    }
}
