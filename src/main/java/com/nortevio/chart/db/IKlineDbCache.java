/*
 * Storage contract for chart bars keyed by category id and line type: write a page with its query
 * type, read all bars back, count them, and fetch the latest one.
 */
package com.nortevio.chart.db;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;

public interface IKlineDbCache {

    void cache(final QuoteDataList quoteDataList,
               final String categoryId, final LineType lineType, final QueryType queryType);

    QuoteDataList getKlineData(final String categoryId, final LineType lineType);

    int count(String categoryId, final LineType lineType);

    QuoteData getLastedData(String category, LineType lineType);
}
