/*
 * Formats millisecond timestamps as text in one of three ways: with a caller's pattern in the
 * device time zone, as a full date-time in GMT+8, or as a relative phrase for times less than an
 * hour old. A timestamp of 0 gives an empty string in formatDate and formatRelativeTime, but not
 * in formatDateTime.
 */
package com.nortevio.support.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils2 {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String TIME_SECONDS_FORMAT = "HH:mm:ss";

    public static final String TIME_FORMAT = "HH:mm";

    public static String formatDate(long timestamp, String dateFormat) {
        if (0L == timestamp) return "";
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(timestamp));
    }

    public static String formatRelativeTime(long timestamp) {
        if (timestamp == 0) {
            return "";
        }

        long now = System.currentTimeMillis();

        if (now < timestamp) {
            return "刚刚";
        }

        final long timeThreshold = 60 * 60 * 1000;

        // At an hour or more, the absolute date is shown to the minute.
        if (now - timestamp >= timeThreshold) {
            return formatDate(timestamp, MINUTE_FORMAT);
        }

        // Elapsed minutes are rounded up, so anything from 1 ms to 60 s gives 1, which is shown as
        // "刚刚", and 61 s gives "2分钟前". A difference of exactly 0 gives 0 and returns "0分钟前".
        int minutes = (int) Math.ceil((now - timestamp) * 1.0 / (60 * 1000));

        if (minutes == 1) {
            return "刚刚";
        }

        return minutes + "分钟前";
    }
}
