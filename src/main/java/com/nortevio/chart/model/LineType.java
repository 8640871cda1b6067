/*
 * Chart periods, each with a wire code, the minutes between adjacent points and a display name in
 * Chinese. avg is the intraday line at one minute per point, while day, week and month use 1440,
 * 10080 (7 × 1440) and 43200 (30 × 1440). Lookups by code or by quotation period string scan the
 * values in order and return null when nothing matches.
 */
package com.nortevio.chart.model;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public enum LineType {
    avg("AVG", 1, "分时"),
    k1m("1m", 1, "1分"),
    k5m("5m", 5, "5分"),
    k15m("15m", 15, "15分"),
    k30m("30m", 30, "30分"),
    k60m("60m", 60, "60分"),
    k120m("120m", 120, "120分"),
    k180m("180m", 180, "180分"),
    k240m("240m", 240, "240分"),
    k1d("1d", 1440, "日K"),
    k1w("1w", 10080, "周K"),
    k1M("1M", 43200, "月K");

    /**
     * k1m has no period entry, so convertLineTypeToPeriod(k1m) returns null, and "min1" maps back
     * to avg.
     */
    private static final ImmutableMap<LineType, String> LINE_TYPE_TO_QUOTATION_TYPE = new ImmutableMap.Builder<LineType, String>()
            .put(avg, "min1").put(k5m, "min5").put(k15m, "min15").put(k30m, "min30")
            .put(k60m, "min60").put(k120m, "min120").put(k180m, "min180").put(k240m, "min240")
            .put(k1d, "day").put(k1w, "week").put(k1M, "month").build();

    public String value;
    public int minutesOfAdjacentData;
    public String name;

    LineType(String value, int minutesOfLine, String name) {
        this.value = value;
        this.minutesOfAdjacentData = minutesOfLine;
        this.name = name;
    }

    public static LineType fromValue(String value) {
        for (LineType chartType : LineType.values()) {
            if (chartType.value.equals(value)) {
                return chartType;
            }
        }
        return null;
    }

    /**
     * True for every value other than avg, null included.
     */
    public static boolean isKlineType(LineType lineType) {
        if (lineType != avg) {
            return true;
        }
        return false;
    }

    public static String convertLineTypeToPeriod(LineType lineType) {
        return LINE_TYPE_TO_QUOTATION_TYPE.get(lineType);
    }

    public static LineType convertPeriodToLineType(String point) {
        for (Map.Entry<LineType, String> entry : LINE_TYPE_TO_QUOTATION_TYPE.entrySet()) {
            if (entry.getValue().equals(point)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
