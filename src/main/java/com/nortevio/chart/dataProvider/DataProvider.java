/*
 * Contract for loading quote bars by line type and query type, with a listener that receives
 * either the bar list or a RetrofitException, each tagged with category id, line type and query
 * type so one listener can serve many requests.
 */
package com.nortevio.chart.dataProvider;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.retrofitadapter2.exception.RetrofitException;

import java.util.List;

public interface DataProvider {

    void loadData(LineType lineType, QueryType queryType);

    interface DataProviderListener {

        void onReceiverData(List<QuoteData> quoteData, String categoryId, LineType lineType, QueryType queryType);

        void onError(RetrofitException e, String categoryId, LineType lineType, QueryType queryType);

    }
}
