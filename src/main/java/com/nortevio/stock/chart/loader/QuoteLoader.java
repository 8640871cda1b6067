/*
 * Builds the network and local observables for NORMAL, HISTORY and FUTURE quote loads of a
 * QuoteManager. Each path zips two HistoryQuoteService requests and fills preClose on both lists.
 * It stores the fetchWeeklyQuotes-style result as the BFQ series and the monthly result as the HFQ
 * series, both under LineType.k1w. It then returns one list: the first for BFQ, the second for
 * HFQ, or an adjusted series from ChartUtil2.applyQfqFactor for any other type. Every path reads
 * and writes the k1w entries, whatever lineType the caller passes.
 */
package com.nortevio.stock.chart.loader;

import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.service.HistoryQuoteService;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.QuotationTypeResolver;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Days;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class QuoteLoader {

    private QuoteManager source;

    public QuoteLoader(QuoteManager source) {
        this.source = source;
    }

    public Observable<QuoteDataList> loadQuotes(CategoryInfo info, LineType lineType, QueryType queryType, FQType fqType) {
        // The query type alone picks the path: NORMAL, then HISTORY, and any other value goes to
        // the future path.
        Observable<List<QuoteData>> fetcher = (queryType == QueryType.NORMAL) ? loadQfq(info.id, fqType)
                : (queryType == QueryType.HISTORY) ? loadHistory(info.id, fqType)
                : loadFuture(info.id, fqType);
        return fetcher.map(new Func1<List<QuoteData>, QuoteDataList>() {
            @Override
            public QuoteDataList call(List<QuoteData> input) {
                // Wraps the chosen list, which may be null on the QFQ future path, into the
                // QuoteDataList that the caller emits.
                QuoteDataList result = source.toQuoteDataList(input);
                return result;
            }
        });
    }

    private Observable<List<QuoteData>> loadHistory(String code, final FQType fqType) {
        // History extends back from the oldest cached row for this adjustment type; with none
        // cached, an empty list is emitted and nothing is stored.
        QuoteData first = source.getFirstQuote(LineType.k1w, fqType);
        if (first == null) {
            return Observable.just(new ArrayList<QuoteData>());
        }
        return Observable.zip(HistoryQuoteService.fetchWeeklyQuotes(code, first.tradeDate.toString()),
                HistoryQuoteService.fetchMonthlyQuotes(code, first.tradeDate.toString()),
                new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(List<QuoteData> k1w, List<QuoteData> k1M) {
                        ChartUtil2.fillPreClose(k1w, null, QueryType.HISTORY);
                        ChartUtil2.fillPreClose(k1M, null, QueryType.HISTORY);
                        if (fqType == FQType.BFQ) {
                            // The requested series is returned without being stored here; only the
                            // other series goes into the cache.
                            source.storeQuoteData(source.toQuoteDataList(k1M), QueryType.HISTORY, LineType.k1w, FQType.HFQ);
                            return k1w;
                        }
                        if (fqType == FQType.HFQ) {
                            source.storeQuoteData(source.toQuoteDataList(k1w), QueryType.HISTORY, LineType.k1w, FQType.BFQ);
                            return k1M;
                        }

                        source.storeQuoteData(source.toQuoteDataList(k1w), QueryType.HISTORY, LineType.k1w, FQType.BFQ);
                        // Both are stored first, so the factor below is computed from the full
                        // merged BFQ and HFQ caches while it is applied only to the fetched rows.
                        source.storeQuoteData(source.toQuoteDataList(k1M), QueryType.HISTORY, LineType.k1w, FQType.HFQ);

                        // 计算前复权数据
                        List<QuoteData> qfq = ChartUtil2.applyQfqFactor(k1w, k1M,
                                ChartUtil2.computeQfqFactor(source.getData(LineType.k1w, FQType.BFQ),
                                        source.getData(LineType.k1w, FQType.HFQ),
                                        source.latestQuote));
                        ChartUtil2.fillPreClose(qfq, null, QueryType.HISTORY); // need fill pre close
                        return qfq;
                    }
                });
    }

    private Observable<List<QuoteData>> loadQfq(final String code, final FQType fqType) {
        // Only QFQ tries local data; BFQ and HFQ go straight to the network.
        if (fqType != FQType.QFQ) {
            return loadNormal(code, fqType);
        }
        return Observable.zip(
                source.loadFromDb(LineType.k1w, FQType.BFQ),
                source.loadFromDb(LineType.k1w, FQType.HFQ),
                new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(List<QuoteData> bfq, List<QuoteData> hfq) {
                        // A null result means the local data is unusable, and the flatMap below
                        // then falls back to loadNormal.
                        if (bfq == null || bfq.isEmpty() || hfq == null || hfq.isEmpty()) {
                            return null;
                        }
                        int gap = Days.daysBetween(bfq.get(bfq.size() - 1).tradeDate, source.currentTime()).getDays();
                        // For example, a newest BFQ row 500 days before currentTime, or one dated
                        // after it, makes the local pair unusable.
                        if (gap < 0 || gap > 420) {   // 时间差超过420天的本地数据，丢弃
                            return null;
                        }
                        List<QuoteData> qfq = ChartUtil2.applyQfqFactor(bfq, hfq, source.latestQuote);
                        return qfq;
                    }
                }).flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
            @Override
            public Observable<List<QuoteData>> call(List<QuoteData> quoteData) {
                if (quoteData == null) {
                    return loadNormal(code, fqType);
                }
                return Observable.just(quoteData);
            }
        });
    }

    private Observable<List<QuoteData>> loadNormal(final String code, final FQType fqType) {
        return Observable.zip(fetchTodayQuotesAlt(code), fetchTodayQuotes(code),
                new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(List<QuoteData> weeks, List<QuoteData> months) {
                        // For individual stocks, drops the last entry of the first list when it
                        // holds more entries than the second.
                        if (QuotationTypeResolver.resolve(code) == QuotationType.INDIVIDUAL
                                && weeks != null
                                && !weeks.isEmpty()
                                && months != null
                                && weeks.size() > months.size()) {
                            weeks.remove(weeks.size() - 1);
                        }

                        ChartUtil2.fillPreClose(weeks, null, QueryType.NORMAL);
                        ChartUtil2.fillPreClose(months, null, QueryType.NORMAL);
                        if (fqType == FQType.BFQ) {
                            source.storeQuoteData(source.toQuoteDataList(months), QueryType.NORMAL, LineType.k1w, FQType.HFQ);
                            return weeks;
                        }
                        if (fqType == FQType.HFQ) {
                            source.storeQuoteData(source.toQuoteDataList(weeks), QueryType.NORMAL, LineType.k1w, FQType.BFQ);
                            return months;
                        }
                        // For QFQ both series are stored, and the factor is applied to the freshly
                        // fetched pair.
                        source.storeQuoteData(source.toQuoteDataList(weeks), QueryType.NORMAL, LineType.k1w, FQType.BFQ);
                        source.storeQuoteData(source.toQuoteDataList(months), QueryType.NORMAL, LineType.k1w, FQType.HFQ);

                        // compute q factor
                        List<QuoteData> qfq = ChartUtil2.applyQfqFactor(weeks, months,
                                source.latestQuote);
                        ChartUtil2.fillPreClose(qfq, null, QueryType.NORMAL); // need fill pre close
                        return qfq;
                    }
                });
    }

    private Observable<List<QuoteData>> fetchTodayQuotes(String code) {
        return HistoryQuoteService.fetchMonthlyQuotes(code, QuoteLoader.this.source.currentTime().toString());
    }

    private Observable<List<QuoteData>> fetchTodayQuotesAlt(String code) {
        return HistoryQuoteService.fetchWeeklyQuotes(code, QuoteLoader.this.source.currentTime().toString());
    }

    private Observable<List<QuoteData>> loadFuture(final String code, final FQType fqType) {
        QuoteData last = this.source.getLastQuote(LineType.k1w, fqType);
        // Counts calendar days from the newest cached row to 23:00 of the current day.
        int duration = last == null ? 0
                : Days.daysBetween(last.tradeDate, source.currentTime().withHourOfDay(23)).getDays();
        // At least one row is always requested. With nothing cached, duration is 0, which also
        // gives 1.
        final int total = Math.max(1, toTradingDays(duration));
        return Observable.zip(HistoryQuoteService.fetchQuotesByCount(code, source.currentTime().toString(), total),
                HistoryQuoteService.fetchMonthlyQuotesByCount(code, source.currentTime().toString(), total),
                new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(List<QuoteData> weeks, List<QuoteData> months) {
                        if (QuotationTypeResolver.resolve(code) == QuotationType.INDIVIDUAL
                                && weeks != null
                                && !weeks.isEmpty()
                                && months != null
                                && weeks.size() > months.size()) {
                            weeks.remove(weeks.size() - 1);
                        }

                        // preClose for the first new rows is taken from the cached BFQ and HFQ
                        // series.
                        ChartUtil2.fillPreClose(weeks, source.getData(LineType.k1w, FQType.BFQ), QueryType.FUTURE);
                        ChartUtil2.fillPreClose(months, source.getData(LineType.k1w, FQType.HFQ), QueryType.FUTURE);
                        if (fqType == FQType.BFQ) {
                            source.storeQuoteData(source.toQuoteDataList(months), QueryType.FUTURE, LineType.k1w, FQType.HFQ);
                            return weeks;
                        }
                        if (fqType == FQType.HFQ) {
                            source.storeQuoteData(source.toQuoteDataList(weeks), QueryType.FUTURE, LineType.k1w, FQType.BFQ);
                            return months;
                        }
                        source.storeQuoteData(source.toQuoteDataList(weeks), QueryType.FUTURE, LineType.k1w, FQType.BFQ);
                        source.storeQuoteData(source.toQuoteDataList(months), QueryType.FUTURE, LineType.k1w, FQType.HFQ);

                        // Returns null only after both series have been stored; loadQuotes wraps
                        // this null into the emitted result.
                        if (weeks == null || weeks.isEmpty()) {
                            return null;
                        }

                        QuoteData latest29w = weeks.get(weeks.size() - 1);
                        List<QuoteData> qfq;
                        // When the fetch reaches past the last cached QFQ row, or none exists, the
                        // factor is recomputed over the whole merged BFQ and HFQ caches. Otherwise
                        // it is applied only to the fetched pair.
                        if (last == null || latest29w.tradeDate.isAfter(last.tradeDate)) {
                            qfq = ChartUtil2.applyQfqFactor(
                                    source.getData(LineType.k1w, FQType.BFQ),
                                    source.getData(LineType.k1w, FQType.HFQ),
                                    source.latestQuote);
                        } else {
                            qfq = ChartUtil2.applyQfqFactor(weeks, months, source.latestQuote);
                        }
                        // Fills preClose of the adjusted rows from the cached QFQ series.
                        ChartUtil2.fillPreClose(qfq, source.getData(LineType.k1w, FQType.QFQ), QueryType.FUTURE);
                        return qfq;
                    }
                });
    }

    private int toTradingDays(int calendarDays) {
        // For example, 10 calendar days give 10 / 7 + 3 = 4, and 14 give 5; zero or negative gives
        // 0.
        if (calendarDays <= 0) {
            return 0;
        }
        return calendarDays / 7 + 3;
    }
}
