package com.nortevio.ngt.quotation.data;

/** An index or an individual stock. */
public enum QuotationType {
    INDEX, INDIVIDUAL
}
