/*
 * Formats millisecond timestamps for messages and questions in the device's time zone.
 * formatDateTimestamp drops the parts the reader already knows: the year if it is this year and
 * the date if it is today.
 */
package com.soltetec.newstar.module.live.support;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times of messages and questions. */
public class TimeFormatUtil {

    /** 14:05 today, 03-18 14:05 this year, 2019-03-18 14:05 before. */
    public static String formatDateTimestamp(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        String pattern;
        // The year is checked first because the same day of year in another year must still show
        // the full date.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // A new format on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }

    /** 2019-03-18 14:05. */
    public static String formatTime(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timestamp));
    }
}
