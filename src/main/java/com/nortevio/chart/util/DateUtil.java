/*
 * Inclusive Joda DateTime comparisons: equal instants satisfy both isLE and isGE.
 */
package com.nortevio.chart.util;

import org.joda.time.DateTime;

public class DateUtil {

    public static boolean isLE(DateTime dt1, DateTime dt2) {
        return !dt1.isAfter(dt2);
    }

    public static boolean isGE(DateTime dt1, DateTime dt2) {
        return !dt1.isBefore(dt2);
    }
}
