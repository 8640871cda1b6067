/*
 * Formats DateTime axis values with a Joda-Time pattern fixed at construction.
 */
package com.nortevio.chart.formatter;

import org.joda.time.DateTime;

/**
 * Class: DateTimeAxisValueFormatter </br>
 * Description: 时间轴显示格式</br>
 */
public class DateTimeAxisValueFormatter implements AxisValueFormatter<DateTime> {

    private String pattern;

    public DateTimeAxisValueFormatter(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    @Override
    public String format(DateTime dateTime) {
        // Joda pattern syntax applies, so the pattern "HH:mm" turns 9:05 in the morning into
        // "09:05".
        return dateTime.toString(pattern);
    }

}
