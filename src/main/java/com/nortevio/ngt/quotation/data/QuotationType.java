package com.nortevio.ngt.quotation.data;

/** A quoted code is an individual stock or an index. */
public enum QuotationType {
    INDIVIDUAL, INDEX
}
