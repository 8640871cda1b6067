package com.nortevio.stock.chart.model;

/** A category is an individual stock or an index. */
public enum QuotationType {
    INDIVIDUAL, INDEX
}
