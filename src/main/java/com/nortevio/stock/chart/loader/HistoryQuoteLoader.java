/*
 * Loads daily bars for a category in unadjusted (BFQ) or adjusted FQ form, keeping the store's
 * daily cache and a trade signal in step. A NORMAL query loads the full series. BFQ comes straight
 * from ChartRepository, while adjusted types reuse BFQ bars from the database when the newest is
 * at most 100 days old, or else refetch and save them, and then apply the adjustment. A FUTURE
 * query fetches recent bars sized by the gap since the last cached daily bar, together with signal
 * data, and saves new BFQ bars. For adjusted types it then adjusts from the cache. onNewQuote
 * drops the QFQ k1d, k1w and k1M caches when a quote starts a new trade date.
 */
package com.nortevio.stock.chart.loader;

import android.text.TextUtils;

import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.service.ChartRepository;
import com.nortevio.stock.chart.util.ChartUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class HistoryQuoteLoader {

    private QuoteManager store;
    /**
     * Signal fields keyed by name; applyTradeSignal reads "date" and "bs". They are replaced by
     * setParams, which loadQuotesByCode also calls with the first fetched signal map.
     */
    private HashMap<String, String> params;

    public HistoryQuoteLoader(QuoteManager store) {
        this.store = store;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * Only the QFQ caches are invalidated; caches of other FQ types stay as they are.
     */
    void onNewQuote(QuoteData quote) {
        if (isNewTradeDate(quote)) {
            store.invalidate(LineType.k1d, FQType.QFQ);
            store.invalidate(LineType.k1w, FQType.QFQ);
            store.invalidate(LineType.k1M, FQType.QFQ);
        }
    }

    /**
     * A null quote or one with a zero close never counts as new. When the store has no latest
     * quote, any other quote does. Dates are compared as yyyy-MM-dd strings, so two quotes on the
     * same day at different times share a trade date.
     */
    boolean isNewTradeDate(QuoteData quote) {
        if (quote == null || quote.close == 0F) {
            return false;
        }
        return store.latestQuote == null ||
                !store.latestQuote.tradeDate.toString("yyyy-MM-dd").equals(quote.tradeDate.toString("yyyy-MM-dd"));
    }

    /**
     * Copies the signal's bs value onto the latest quote only when the signal date is the same
     * calendar day; both sides use the same pattern, so the time of day is ignored. A malformed
     * date string makes DateTime.parse throw.
     */
    void applyTradeSignal() {
        if (store.latestQuote != null &&
                params != null && !params.isEmpty() &&
                !TextUtils.isEmpty(params.get("date"))) {
            DateTime d = DateTime.parse(params.get("date"));
            if (d.toString("_yyyy_MM_dd").equals(store.latestQuote.tradeDate.toString("_yyyy_MM_dd"))) {
                store.latestQuote.bs = params.get("bs");
            }
        }
    }

    protected Observable<QuoteDataList> loadQuotes(CategoryInfo category, final LineType lineType,
                                                   final QueryType queryType, final FQType fqType) {

        // Any queryType other than NORMAL or FUTURE leaves o null and yields the empty list.
        Observable<List<QuoteData>> o = null;
        if (queryType == QueryType.NORMAL) {
            o = loadAdjustedQuotes(category, fqType);
        } else if (queryType == QueryType.FUTURE) {
            o = loadQuotesWithFq(category.id, fqType);
        }

        if (o != null) {
            return o.map(new Func1<List<QuoteData>, QuoteDataList>() {
                @Override
                public QuoteDataList call(List<QuoteData> quotes) {
                    return store.toQuoteDataList(quotes);
                }
            });
        }
        return Observable.just(store.emptyQuoteDataList());
    }

    private Observable<List<QuoteData>> fetchQuotesByCategory(CategoryInfo category) {
        return ChartRepository.fetchDailyQuotes(category.id)
                .map(new Func1<List<QuoteData>, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(List<QuoteData> quotes) {
                        // A null response becomes an empty list. Non-empty lists get volume
                        // scaling and previous closes with no reference series, as the first bar
                        // of a full load.
                        if (quotes == null) {
                            quotes = new ArrayList<>();
                        } else {
                            ChartUtil2.scaleVolumeAndFillPreClose(quotes, null, QueryType.NORMAL);
                        }
                        return quotes;
                    }
                });
    }

    /**
     * 加载日K数据：不复权时直接从网络加载，否则基于不复权数据进行复权
     */
    private Observable<List<QuoteData>> loadAdjustedQuotes(final CategoryInfo category, final FQType fqType) {
        if (fqType == FQType.BFQ) {
            return fetchQuotesByCategory(category);
        } else {
            return store.loadFromDb(LineType.k1d, FQType.BFQ)
                    .flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
                        @Override
                        public Observable<List<QuoteData>> call(List<QuoteData> quotes) {
                            Observable<List<QuoteData>> o = null;
                            // 如果已经拿到了原始数据，看是否需要重新加载
                            if (quotes != null && !quotes.isEmpty()) {
                                // Age in days of the newest cached BFQ bar relative to
                                // store.currentTime(). For example, a bar 30 days old gives itvl
                                // 30 and the cache is reused. A bar older than 100 days, or one
                                // dated after now (negative itvl), forces a network fetch.
                                int itvl = Days.daysBetween(quotes.get(quotes.size() - 1).tradeDate, store.currentTime()).getDays();
                                if (itvl >= 0 && itvl <= 100) {
                                    o = Observable.just(quotes);
                                }
                            }

                            // 如果未拿到原始数据，或原始数据过期，从网络加载
                            if (o == null) {
                                return fetchQuotesByCategory(category)
                                        .map(new Func1<List<QuoteData>, List<QuoteData>>() {
                                            @Override
                                            public List<QuoteData> call(List<QuoteData> quotes) {
                                                // The fetched bars are saved as NORMAL BFQ daily
                                                // data, and the value passed on is re-read from the
                                                // store's cache rather than the fetched list.
                                                store.saveToDb(store.toQuoteDataList(quotes), QueryType.NORMAL, LineType.k1d, FQType.BFQ);
                                                return store.getData(LineType.k1d, FQType.BFQ);
                                            }
                                        });
                            }
                            return o;
                        }
                    })
                    .flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
                        @Override
                        public Observable<List<QuoteData>> call(List<QuoteData> quotes) {
                            // HFQ converts with toHfqQuotes, and every other non-BFQ type goes
                            // through applyFactorToList. Both use store.latestQuote and fill
                            // previous closes over the whole result with no reference series.
                            if (fqType == FQType.HFQ) {
                                List<QuoteData> result = ChartUtil2.toHfqQuotes(quotes, store.latestQuote);
                                ChartUtil2.fillPreClose(result, null, QueryType.NORMAL);
                                return Observable.just(result);
                            } else {
                                List<QuoteData> result = ChartUtil2.applyFactorToList(quotes, store.latestQuote);
                                ChartUtil2.fillPreClose(result, null, QueryType.NORMAL);
                                return Observable.just(result);
                            }
                        }
                    });

        }
    }


    private Observable<List<QuoteData>> loadQuotesByCode(final String code) {
        // 按距上一根日K的天数加载最近的日K数据，同时加载信号数据
        final QuoteData lastDailyQuote = store.getLastDailyQuote();
        // Fetch size comes from the whole days between the last cached daily bar and 23:00 today.
        // For example, 7 days gives bucket 10 and 60 days gives 100. No cached bar, a gap of zero
        // or less, or a gap over 100 gives bucket 0, which Math.max raises to a fetch of 1.
        Observable<List<QuoteData>> o1 = ChartRepository.fetchDailyQuotesByCount(code, Math.max(1, toDaysBucket((lastDailyQuote == null) ? 0 : Days.daysBetween(lastDailyQuote.tradeDate, store.currentTime().withHourOfDay(23)).getDays())));
        Observable<List<HashMap>> o2 = ChartRepository.fetchDkfzList(code);
        // zip pairs the bars with the signal list, so it emits only once both have arrived, and an
        // error in either fails the combined stream.
        return Observable.zip(o1, o2, new Func2<List<QuoteData>, List<HashMap>, List<QuoteData>>() {
            @Override
            public List<QuoteData> call(List<QuoteData> quotes, List<HashMap> tradeSignals) {
                List<QuoteData> result = null;

                // extract trade signal
                if (tradeSignals != null && !tradeSignals.isEmpty()) {
                    // Only the first signal map is used, and it replaces params as a side effect
                    // of loading.
                    setParams(tradeSignals.get(0));
                }

                if (quotes != null && quotes.size() > 0) {
                    QuoteData qd = quotes.get(quotes.size() - 1);
                    // 返回的数据最后一根是当日未收盘或者不在数据库的数据，则需要填进去
                    QuoteData lastQuoteInDb = store.getLastQuote(LineType.k1d, FQType.BFQ);
                    QuoteData lastQdInQuotes = ChartUtil2.findLastWithHfq(quotes);
                    // Fetched bars are kept when nothing was cached yet, when the newest fetched
                    // bar is after the database's last BFQ bar, or when the bar from
                    // findLastWithHfq is after the last cached daily bar. Otherwise result stays
                    // null and the zip emits null.
                    if (lastDailyQuote == null ||
                            (lastQuoteInDb != null && qd.tradeDate.isAfter(lastQuoteInDb.tradeDate)) ||
                            (lastQdInQuotes != null && lastQdInQuotes.tradeDate.isAfter(lastDailyQuote.tradeDate))) {
                        // In FUTURE mode, previous closes are filled against the cached BFQ daily
                        // series, so the first fetched bar can link to stored data.
                        ChartUtil2.scaleVolumeAndFillPreClose(quotes, store.getData(LineType.k1d, FQType.BFQ), QueryType.FUTURE);
                        result = quotes;
                    }
                }
                return result;
            }
        });
    }


    private Observable<List<QuoteData>> loadQuotesWithFq(final String category, final FQType fqType) {
        Observable<List<QuoteData>> o2 = loadQuotesByCode(category);
        if (fqType == FQType.BFQ) {
            return o2;
        } else {
            // flatMap runs the save and the adjustment only after the fetched bars arrive. A null
            // or empty fetch skips the save but still runs the cached adjustment.
            return o2.flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
                @Override
                public Observable<List<QuoteData>> call(List<QuoteData> quotes) {
                    // 未复权数据需要入到数据库
                    if (quotes != null && !quotes.isEmpty()) {
                        store.saveToDb(store.toQuoteDataList(quotes), QueryType.FUTURE, LineType.k1d, FQType.BFQ);
                    }
                    // 未复权数据入库之后，再从数据库加载复权信息进行复权
                    return loadCachedAdjustedQuotes(fqType);
                }
            });
        }
    }


    /**
     * Emits null when the BFQ or the adjusted daily series has no last bar, when the adjusted
     * series already reaches the BFQ last date, or when there is no delta.
     */
    private Observable<List<QuoteData>> loadCachedAdjustedQuotes(final FQType fqType) {
        List<QuoteData> result = null;
        final QuoteData lastQuoteBfq = store.getLastQuote(LineType.k1d, FQType.BFQ);
        final QuoteData lastQuoteAdj = store.getLastQuote(LineType.k1d, fqType);
        // Adjustment runs only when the adjusted series lags the BFQ series. For example, an
        // adjusted last bar on the 3rd and a BFQ last bar on the 5th give a delta of BFQ bars from
        // the 3rd on.
        if (lastQuoteBfq != null && lastQuoteAdj != null && lastQuoteAdj.tradeDate.isBefore(lastQuoteBfq.tradeDate)) {
            // 未复权数据中包含未计算的复权的数据
            List<QuoteData> delta = store.getQuotesSince(LineType.k1d, FQType.BFQ, lastQuoteAdj.tradeDate);
            if (delta != null && !delta.isEmpty()) {
                if (fqType == FQType.HFQ) {
                    List<QuoteData> toBeUsed = ChartUtil2.toHfqQuotes(delta, store.latestQuote);
                    ChartUtil2.fillPreClose(toBeUsed, store.getData(LineType.k1d, fqType), QueryType.FUTURE);
                    return Observable.just(toBeUsed);
                } else {
                    // This branch rebuilds from the entire cached BFQ daily series and fills
                    // previous closes as NORMAL, so it returns a full series. The HFQ branch
                    // returns only the converted delta.
                    List<QuoteData> toBeUsed = ChartUtil2.applyFactorToList(store.getData(LineType.k1d, FQType.BFQ), store.latestQuote);
                    ChartUtil2.fillPreClose(toBeUsed, null, QueryType.NORMAL);
                    return Observable.just(toBeUsed);
                }
            }
        }

        return Observable.just(result);
    }

    /**
     * Maps a day gap to a fetch size: 1→10, 10→10, 11→50, 51→100 and 100→100. Gaps of zero or
     * less, or above 100, return 0.
     */
    private int toDaysBucket(int daysGap) {
        if (daysGap <= 0) {
            return 0;
        } else if (daysGap <= 10) {
            return 10;
        } else if (daysGap <= 50) {
            return 50;
        } else if (daysGap <= 100) {
            return 100;
        } else return 0;
    }
}
