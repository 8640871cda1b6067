/*
 * Rolls the cached daily bars up with ChartUtil2.toWeekly and emits them as a QuoteDataList for
 * the requested line. A NORMAL query aggregates the whole cached daily series for the FQ type. If
 * no daily data is cached, it asks the store to load it and emits the empty list. A FUTURE query
 * aggregates only the daily bars dated from the last cached bar of the requested line onward.
 * Either result then gets its previous closes filled and its last bar flagged before wrapping.
 */
package com.nortevio.stock.chart.loader;

import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.util.ChartUtil2;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class AdjustedQuoteLoader {

    private QuoteManager store;

    public AdjustedQuoteLoader(QuoteManager store) {
        this.store = store;
    }

    protected Observable<QuoteDataList> loadQuotes(
            CategoryInfo category,
            final LineType lineType, final QueryType queryType, final FQType fqType) {
        Observable<List<QuoteData>> o = null;

        if (queryType == QueryType.NORMAL) {
            List<QuoteData> quotes = store.getData(LineType.k1d, fqType);
            if (quotes == null) {
                // The load is only requested here, and o stays null, so this call emits the empty
                // list instead of waiting for the data.
                store.load(LineType.k1d, QueryType.NORMAL, fqType);
            } else {
                List<QuoteData> aggregated = ChartUtil2.toWeekly(quotes);
                o = Observable.just(aggregated);
            }
        } else if (queryType == QueryType.FUTURE) {
            List<QuoteData> quotes = store.getData(lineType, fqType);
            if (quotes != null && !quotes.isEmpty()) {
                QuoteData lastQuote = quotes.get(quotes.size() - 1);

                // A null or empty delta leaves o null, so nothing new is emitted and the caller
                // gets the empty list.
                List<QuoteData> delta = store.getQuotesSince(LineType.k1d, fqType, lastQuote.tradeDate);
                if (delta != null && !delta.isEmpty()) {
                    List<QuoteData> aggregated = ChartUtil2.toWeekly(lastQuote, delta);
                    o = Observable.just(aggregated);
                }
            }
        }

        if (o != null) {
            return o.map(new Func1<List<QuoteData>, QuoteDataList>() {
                @Override
                public QuoteDataList call(List<QuoteData> quotes) {

                    // The aggregated bars are changed in place, with the requested line's cached
                    // series as the reference for previous closes.
                    ChartUtil2.fillPreClose(quotes, store.getData(lineType, fqType), queryType);

                    // 将最后一前标记为Quote
                    if (quotes.size() > 0) {
                        // Only the newest bar is flagged as the live quote price; an empty list
                        // skips the flag.
                        quotes.get(quotes.size() - 1).quotePrice = true;
                    }
                    return store.toQuoteDataList(quotes);
                }
            });
        } else {
            return Observable.just(store.emptyQuoteDataList());
        }
    }

}
