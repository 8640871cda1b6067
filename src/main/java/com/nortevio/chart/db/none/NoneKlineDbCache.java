/*
 * Implements IKlineDbCache without storage: cache discards its input and getKlineData always
 * returns null. count and getLastedData answer from the ChartQuoteDataProvider instance for the
 * given category id.
 */
package com.nortevio.chart.db.none;

import com.nortevio.chart.dataProvider.ChartQuoteDataProvider;
import com.nortevio.chart.db.IKlineDbCache;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;

public class NoneKlineDbCache implements IKlineDbCache {

    @Override
    public void cache(QuoteDataList data, String categoryId, LineType lineType, QueryType mode) {

    }

    @Override
    public QuoteDataList getKlineData(String categoryId, LineType lineType) {
        return null;
    }

    @Override
    public int count(String categoryId, LineType mode) {
        // The LineType parameter, named mode here, is passed straight to getDataSize.
        return ChartQuoteDataProvider.getInstance(categoryId).getDataSize(mode);
    }

    @Override
    public QuoteData getLastedData(String categoryId, LineType mode) {
        return ChartQuoteDataProvider.getInstance(categoryId).getLastQuoteData(mode);
    }
}
