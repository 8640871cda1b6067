/*
 * Renders a Joda DateTime as text with the pattern given at construction, for example "HH:mm"
 * giving "09:30".
 */
package com.nortevio.stock.chart.formatter;

import org.joda.time.DateTime;

public class DatePatternFormatter {

    private String pattern;

    public DatePatternFormatter(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    public String format(DateTime dt) {
        return dt.toString(pattern);
    }
}
