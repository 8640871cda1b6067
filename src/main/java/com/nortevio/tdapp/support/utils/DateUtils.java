package com.nortevio.tdapp.support.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Times on Beijing time, whatever the device's zone. */
public class DateUtils {

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in GMT+8. */
    public static String formatToGMT8(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(time));
    }
}
