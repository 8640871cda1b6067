/*
 * Enumerates the two quotation kinds, INDIVIDUAL and INDEX, with no attached data.
 */
package com.nortevio.chart.model;

public enum QuotationType {
    INDIVIDUAL,
    INDEX
}
