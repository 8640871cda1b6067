package com.nortevio.tdapp.module.home.master.chart;

/**
 * How a contract's master signals are ordered: by time (grouped by day) or by master.
 */
public enum SortType {
    TIME("按时间", "time"),
    MASTER("按高手", "master");

    private final String text;
    private final String value;

    SortType(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    /** The value the master chart service takes as its sort parameter. */
    public String getValue() {
        return value;
    }
}
