package com.nortevio.stock.chart.model;

/** Price adjustment of K-lines: none (BFQ), forward to today's prices (QFQ), backward from the first day's (HFQ). */
public enum FQType {
    BFQ(0), QFQ(1), HFQ(2);

    private final int value;

    FQType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
