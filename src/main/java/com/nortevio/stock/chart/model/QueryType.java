package com.nortevio.stock.chart.model;

/** What a load asks for: the latest page (NORMAL), older bars (HISTORY) or bars after the newest (FUTURE). */
public enum QueryType {
    NORMAL("normal"), HISTORY("history"), FUTURE("future");

    public final String value;

    QueryType(String value) {
        this.value = value;
    }
}
