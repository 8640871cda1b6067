/*
 * Contract for an in-memory store of quote lists kept per LineType. Callers load or extend data
 * with cacheMemoryData, append or the asynchronous fixAndAppendData, read the whole list, its ends
 * or the category info, and drop one line type with clearData.
 */
package com.nortevio.chart.memory;

import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;

import io.reactivex.Observable;

import java.util.List;

public interface IKLineMemoryCache {

    void cacheMemoryData(QuoteDataList list, QueryType queryType, LineType lineType);

    void append(LineType lineType, List<QuoteData> quoteData);

    List<QuoteData> getQuoteData(LineType lineType);

    void clearData(LineType lineType);

    QuoteData getFirstQuoteData(LineType lineType);

    QuoteData getLastQuoteData(LineType lineType);

    CategoryInfo getCategoryInfo(LineType lineType);

    Observable<Boolean> fixAndAppendData(LineType lineType, String categoryId, List<QuoteData> toAddData);
}
