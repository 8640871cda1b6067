package com.nortevio.chart.model;

/**
 * The kind of a quote request: NORMAL loads today's bars in full, HISTORY pages older bars before
 * the first one held, FUTURE fetches the bars after the last one held.
 */
public enum QueryType {
    NORMAL("normal"),
    HISTORY("history"),
    FUTURE("future");

    public String value;

    QueryType(String value) {
        this.value = value;
    }
}
