package com.nortevio.stock.chart.model;

import java.util.ArrayList;
import java.util.List;

/** A loaded series: the category it belongs to and its bars. */
public class QuoteDataList {
    public CategoryInfo info;
    public List<QuoteData> data;

    public QuoteDataList copy() {
        QuoteDataList copy = new QuoteDataList();
        copy.info = info;
        copy.data = data == null ? null : new ArrayList<>(data);
        return copy;
    }
}
