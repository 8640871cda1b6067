/*
 * Fetches intraday bars from the stock service for a line type and emits them as a QuoteDataList.
 * A NORMAL query passes the fixed pageSize and fills previous closes with no reference series. A
 * FUTURE query passes a value derived from the minutes elapsed since the store's last cached BFQ
 * bar, and fills previous closes against the cached BFQ series of that line. The final mapping
 * flags the last bar as the live quote, and a null result or null data gives the store's empty
 * list.
 */
package com.nortevio.stock.chart.loader;

import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.model.Result;
import com.nortevio.stock.chart.service.ChartServices;
import com.nortevio.stock.chart.util.ChartUtil2;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

import rx.Observable;
import rx.functions.Func1;

public class MinuteQuoteLoader {
    private QuoteManager store;

    public MinuteQuoteLoader(QuoteManager store) {
        this.store = store;
    }

    /**
     * Third argument to getFinanceQuotes for NORMAL queries only.
     */
    private final static int pageSize = 1000;

    protected Observable<QuoteDataList> loadMinuteQuotes(
            CategoryInfo category, final LineType lineType, QueryType queryType) {
        Observable<Result<List<QuoteData>>> o = null;

        if (queryType == QueryType.NORMAL) {
            o = ChartServices.getStockService()
                    .getFinanceQuotes(category.id,
                            lineType.minutesOfAdjacentData,
                            pageSize)
                    .map(new Func1<Result<List<QuoteData>>, Result<List<QuoteData>>>() {
                        @Override
                        public Result<List<QuoteData>> call(Result<List<QuoteData>> result) {
                            if (result != null && result.data != null && !result.data.isEmpty()) {
                                ChartUtil2.scaleVolumeAndFillPreClose(result.data, null, QueryType.NORMAL);
                            }
                            return result;
                        }
                    });
        } else if (queryType == QueryType.FUTURE) {
            DateTime startTime = store.getLastDate(lineType, FQType.BFQ);
            int minutes = Minutes.minutesBetween(startTime, store.currentTime()).getMinutes();
            // Number of bar intervals elapsed plus one, so the bar in progress is included. For
            // example, 12 minutes with minutesOfAdjacentData 5 gives 12/5+1 = 3. A start after now
            // gives a negative value, which Math.max lifts to 1.
            int currentPage = Math.max(minutes / lineType.minutesOfAdjacentData + 1, 1);

            o = ChartServices.getStockService()
                    .getFinanceQuotes(category.id, lineType.minutesOfAdjacentData, currentPage)
                    .map(new Func1<Result<List<QuoteData>>, Result<List<QuoteData>>>() {
                        @Override
                        public Result<List<QuoteData>> call(Result<List<QuoteData>> result) {
                            if (result != null && result.data != null && !result.data.isEmpty()) {
                                // Passes this line's cached BFQ series as the reference for
                                // previous closes, so the fetched bars can continue it.
                                ChartUtil2.scaleVolumeAndFillPreClose(result.data, store.getData(lineType, FQType.BFQ), QueryType.FUTURE);
                            }
                            return result;
                        }
                    });
        }

        if (o != null) {
            return o.map(new Func1<Result<List<QuoteData>>, QuoteDataList>() {
                @Override
                public QuoteDataList call(Result<List<QuoteData>> quotes) {
                    // 将最后一前标记为Quote
                    if (quotes == null || quotes.data == null) {
                        // A missing result or null data gives the empty list; an empty data list
                        // is still wrapped, but with no bar flagged.
                        return store.emptyQuoteDataList();
                    }
                    if (quotes.data.size() > 0) {
                        quotes.data.get(quotes.data.size() - 1).quotePrice = true;
                    }
                    return store.toQuoteDataList(quotes.data);
                }
            });
        } else {
            return Observable.just(store.emptyQuoteDataList());
        }
    }

}
