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
}
