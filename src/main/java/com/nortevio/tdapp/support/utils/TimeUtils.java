package com.nortevio.tdapp.support.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times of the article lists. */
public class TimeUtils {

    /** HH:mm today, MM-dd HH:mm earlier this year, yyyy-MM-dd before that. */
    public static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return formatTime(time, "yyyy-MM-dd");
        }
        if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return formatTime(time, "HH:mm");
        }
        return formatTime(time, "MM-dd HH:mm");
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** The day, yyyy-MM-dd: rows of one day share it. */
    public static String formatDate(long time) {
        return formatTime(time, "yyyy-MM-dd");
    }
}
