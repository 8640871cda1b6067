package com.nortevio.tdapp.support.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the app's lists show them. */
public class DateUtil2 {

    /** Epoch milliseconds in a SimpleDateFormat pattern, e.g. "MM-dd HH:mm". */
    public static String formatWithPattern(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** The day of a time, "yyyy-MM-dd": rows of the same day share it. */
    public static String formatDay(long time) {
        return formatWithPattern(time, "yyyy-MM-dd");
    }

    /** "今天", "昨天", or the day ("MM-dd" this year, "yyyy-MM-dd" before). */
    public static String formatRelativeDay(long time) {
        long now = System.currentTimeMillis();
        if (formatDay(time).equals(formatDay(now))) {
            return "今天";
        }
        if (formatDay(time).equals(formatDay(now - 24 * 3600 * 1000L))) {
            return "昨天";
        }
        return formatWithPattern(time, formatWithPattern(time, "yyyy").equals(formatWithPattern(now, "yyyy")) ? "MM-dd" : "yyyy-MM-dd");
    }

    /** "HH:mm" today, "MM-dd HH:mm" earlier this year, "yyyy-MM-dd" before. */
    public static String formatSmart(long time) {
        String relative = formatRelativeDay(time);
        if ("今天".equals(relative)) {
            return formatWithPattern(time, "HH:mm");
        }
        return formatWithPattern(time, relative.length() > 5 ? "yyyy-MM-dd" : "MM-dd HH:mm");
    }
}
