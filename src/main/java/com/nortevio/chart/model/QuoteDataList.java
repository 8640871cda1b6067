package com.nortevio.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of a quote request: its bars and the contract's info.
 */
public class QuoteDataList {
    public List<QuoteData> data;
    public CategoryInfo info;

    public QuoteDataList() {
    }

    /**
     * A copy with its own list of copied bars, so a background writer sees no later change.
     */
    public QuoteDataList copy() {
        QuoteDataList copy = new QuoteDataList();
        copy.info = info;
        if (data != null) {
            copy.data = new ArrayList<>(data.size());
            for (QuoteData quoteData : data) {
                copy.data.add(quoteData.copy());
            }
        }
        return copy;
    }
}
