package com.nortevio.stock.chart.model;

/**
 * The chart's lines: intraday (avg), five days (avg5d), minute K-lines and day, week and month
 * K-lines; value is the request name, minutesOfAdjacentData the minutes between two bars.
 */
public enum LineType {
    avg("avg", 1),
    avg5d("avg5d", 1),
    k1m("1m", 1),
    k5m("5m", 5),
    k15m("15m", 15),
    k30m("30m", 30),
    k60m("60m", 60),
    k1d("1d", 24 * 60),
    k1w("1w", 7 * 24 * 60),
    k1M("1M", 30 * 24 * 60);

    public final String value;
    public final int minutesOfAdjacentData;

    LineType(String value, int minutesOfAdjacentData) {
        this.value = value;
        this.minutesOfAdjacentData = minutesOfAdjacentData;
    }

    /** The line of a request name, or null. */
    public static LineType fromValue(String value) {
        for (LineType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
