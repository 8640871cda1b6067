/*
 * Loads monthly quote lines for a category as an RxJava stream, in the same way DayQuoteLoader
 * handles days. It serves current lines (QFQ from stored lines when recent enough), lines before
 * the first stored monthly quote, or lines after the last one. Each path zips two series requests;
 * the first list is stored and handled as BFQ and the second as HFQ. It stores the series not
 * requested in QuoteManager under k1M and returns the requested one or a QFQ series computed from
 * both. Apart from a constant, the repository reference is the only state the class keeps, and
 * every path reads or writes through it.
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

public class MonthQuoteLoader {
    private static final String NEW_HS_MONTH_TAG = "NewHSMonth";
    /**
     * Shared quote store. It supplies stored monthly lines, the current time and latestQuote, and
     * it receives the lists stored here.
     */
    private QuoteManager repository;

    public MonthQuoteLoader(QuoteManager repository) {
        this.repository = repository;
    }

    /**
     * NORMAL goes to loadMonthlyWithHistory and HISTORY to loadMonthlyHistory. Any other value,
     * including FUTURE and null, goes to loadMonthlyFuture. In DayQuoteLoader, by contrast, the
     * fallback is the history path. A null observable yields the repository's empty list.
     */
    public Observable<QuoteDataList> loadQuotes(CategoryInfo categoryInfo, LineType lineType, QueryType queryType, FQType fqType) {
        Observable<List<QuoteData>> obs;
        if (queryType == QueryType.NORMAL) {
            obs = loadMonthlyWithHistory(categoryInfo.id, lineType, fqType);
        } else if (queryType == QueryType.HISTORY) {
            obs = loadMonthlyHistory(categoryInfo.id, lineType, fqType);
        } else {
            obs = loadMonthlyFuture(categoryInfo.id, lineType, fqType);
        }
        if (obs != null) {
            return obs.map(new Func1<List<QuoteData>, QuoteDataList>() {
                @Override
                public QuoteDataList call(List<QuoteData> list) {
                    return toQuoteDataList(list);
                }

                public QuoteDataList toQuoteDataList(List<QuoteData> list) {
                    return repository.toQuoteDataList(list);
                }
            });
        } else {
            return Observable.just(repository.emptyQuoteDataList());
        }
    }

    // region load monthly quotes
    /**
     * Load the latest monthly quotes.
     */
    private Observable<List<QuoteData>> loadMonthlyWithHistory(final String categoryId,
                                                               LineType lineType, final FQType fqType) {
        // Only QFQ tries the local lines first. BFQ, HFQ and other types always fetch.
        if (fqType == FQType.QFQ) {
            // Compute qfq monthly lines based on local hfq and bfq lines if possible,
            // or load the bfq and hfq lines again if the local quotes are too old or missing.
            return Observable.zip(
                    repository.loadFromDb(LineType.k1M, FQType.BFQ),
                    repository.loadFromDb(LineType.k1M, FQType.HFQ),
                    new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                        @Override
                        public List<QuoteData> call(List<QuoteData> quotes1, List<QuoteData> quotes2) {
                            return combine(quotes1, quotes2);
                        }

                        public List<QuoteData> combine(List<QuoteData> bfqQuotes, List<QuoteData> hfqQuotes) {
                            // A missing or empty list on either side returns null, which routes
                            // the flow to loadMonthlyNormal.
                            if (bfqQuotes == null || bfqQuotes.isEmpty() || hfqQuotes == null || hfqQuotes.isEmpty()) {
                                return null;
                            }
                            // Age is the whole days from the last local BFQ line to now.
                            int days = Days.daysBetween(bfqQuotes.get(bfqQuotes.size() - 1).tradeDate, repository.currentTime()).getDays();
                            // The limit is 30 * 60 = 1800 days, far looser than the 60 days used
                            // for daily lines. A 400-day-old line is reused. At 1801 days, or with
                            // a future date, the flow falls back to the network.
                            if (days < 0 || days > 30 * 60) {
                                return null;
                            }
                            // Stored lines are adjusted with latestQuote and returned without
                            // being stored again.
                            return ChartUtil2.applyQfqFactor(bfqQuotes, hfqQuotes, repository.latestQuote);
                        }
                    }
            ).flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
                @Override
                public Observable<List<QuoteData>> call(List<QuoteData> quotes) {
                    return orFallback(quotes);
                }

                public Observable<List<QuoteData>> orFallback(List<QuoteData> quotes) {
                    if (quotes == null) {
                        // fall back to loading the lines if the local ones can't be used
                        return loadMonthlyNormal(categoryId, fqType);
                    } else {
                        return Observable.just(quotes);
                    }
                }
            });
        } else {
            return loadMonthlyNormal(categoryId, fqType);
        }
    }

    /**
     * Both requests are bounded by the current time. nmList is handled as BFQ and nmHsList as HFQ,
     * judged by where each is stored. Unlike the daily NORMAL path, HFQ has its own branch and the
     * final else handles QFQ and any other value.
     */
    private Observable<List<QuoteData>> loadMonthlyNormal(final String categoryId, final FQType fqType) {
        return Observable.zip(HistoryQuoteService.fetchQuarterlyQuotes(categoryId, repository.currentTime().toString()),
                HistoryQuoteService.fetchYearlyQuotes(categoryId, repository.currentTime().toString()),
                new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                        @Override
                        public List<QuoteData> call(List<QuoteData> nmList, List<QuoteData> nmHsList) {
                            return combine(nmList, nmHsList);
                        }

                        public List<QuoteData> combine(List<QuoteData> nmList, List<QuoteData> nmHsList) {
                            QuotationType quotationType = QuotationTypeResolver.resolve(categoryId);
                            // Only for INDIVIDUAL categories, and only when the first list holds
                            // more lines than the second.
                            if (quotationType == QuotationType.INDIVIDUAL && nmList != null && !nmList.isEmpty() &&
                                    nmHsList != null && nmList.size() > nmHsList.size()) {
                                // remove the extra last line of the first quote list
                                nmList.remove(nmList.size() - 1);
                            }
                            // NORMAL mode fills previous closes from each list alone.
                            ChartUtil2.fillPreClose(nmList, null, QueryType.NORMAL);
                            ChartUtil2.fillPreClose(nmHsList, null, QueryType.NORMAL);
                            if (fqType == FQType.BFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(nmHsList), QueryType.NORMAL, LineType.k1M, FQType.HFQ);
                                return nmList;
                            } else if (fqType == FQType.HFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(nmList), QueryType.NORMAL, LineType.k1M, FQType.BFQ);
                                return nmHsList;
                            } else {
                                repository.storeQuoteData(repository.toQuoteDataList(nmHsList), QueryType.NORMAL, LineType.k1M, FQType.HFQ);
                                repository.storeQuoteData(repository.toQuoteDataList(nmList), QueryType.NORMAL, LineType.k1M, FQType.BFQ);
                                // QFQ is derived directly from the fresh pair and latestQuote, and
                                // previous closes are filled again on the adjusted result.
                                List<QuoteData> qfqLines = ChartUtil2.applyQfqFactor(nmList, nmHsList, repository.latestQuote);
                                ChartUtil2.fillPreClose(qfqLines, null, QueryType.NORMAL);
                                return qfqLines;
                            }
                        }
                });
    }

    /**
     * Load monthly quote with history
     */
    private Observable<List<QuoteData>> loadMonthlyHistory(final String categoryId, LineType lineType, final FQType fqType) {
        // The first stored monthly line of the requested type anchors both requests, which use its
        // trade date string as their bound.
        QuoteData firstQuote = repository.getFirstQuote(LineType.k1M, fqType);
        if (firstQuote != null) {
            return Observable.zip(HistoryQuoteService.fetchQuarterlyQuotes(categoryId, firstQuote.tradeDate.toString()),
                    HistoryQuoteService.fetchYearlyQuotes(categoryId, firstQuote.tradeDate.toString()),
                    new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                            @Override
                            public List<QuoteData> call(List<QuoteData> quotes1, List<QuoteData> quotes2) {
                                return combine(quotes1, quotes2);
                            }

                            public List<QuoteData> combine(List<QuoteData> quotes1, List<QuoteData> quotes2) {
                                // HISTORY mode fills previous closes on both slices before
                                // storing.
                                ChartUtil2.fillPreClose(quotes1, null, QueryType.HISTORY);
                                ChartUtil2.fillPreClose(quotes2, null, QueryType.HISTORY);
                                if (fqType == FQType.BFQ) {
                                    repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.HISTORY, LineType.k1M, FQType.HFQ);
                                    return quotes1;
                                } else if (fqType == FQType.HFQ) {
                                    repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.HISTORY, LineType.k1M, FQType.BFQ);
                                    return quotes2;
                                } else {
                                    // Both slices are stored before the factor below reads the
                                    // stored monthly lines back through getData.
                                    repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.HISTORY, LineType.k1M, FQType.BFQ);
                                    repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.HISTORY, LineType.k1M, FQType.HFQ);
                                    // The factor comes from the full stored monthly BFQ and HFQ
                                    // lines plus latestQuote, and it is applied to the fetched
                                    // slices only.
                                    List<QuoteData> qfqLines = ChartUtil2.applyQfqFactor(quotes1, quotes2,
                                            ChartUtil2.computeQfqFactor(repository.getData(LineType.k1M, FQType.BFQ),
                                            repository.getData(LineType.k1M, FQType.HFQ), repository.latestQuote));
                                    ChartUtil2.fillPreClose(qfqLines, null, QueryType.HISTORY);
                                    return qfqLines;
                                }
                            }
                    });
        } else {
            // No stored monthly line yet, so an empty list is emitted rather than null.
            return Observable.just(new ArrayList<QuoteData>());
        }
    }
    // endregion

    // region fetch monthly hfq quotes
    /**
     * Fetch HFQ monthly quotes relative to the first loaded HFQ quote.
     */
    private Observable<List<QuoteData>> fetchLatestMonthly(final String categoryId) {
        final QuoteData firstQuote = repository.getFirstQuote(LineType.k1M, FQType.HFQ);
        if (firstQuote != null) {
            return HistoryQuoteService.fetchYearlyQuotes(categoryId, firstQuote.tradeDate.toString());
        } else {
            return null;
        }
    }
    // endregion

    // region load monthly future quotes
    /**
     * Load the monthly quotes following the last loaded quote.
     */
    private Observable<List<QuoteData>> loadMonthlyFuture(final String categoryId, LineType lineType, final FQType fqType) {
        // The last stored monthly line of the requested type marks where new lines begin. It is
        // final because the combine callback reads its trade date.
        final QuoteData firstNeighbour = repository.getLastQuote(LineType.k1M, fqType);
        // Counting up to hour 23 of today makes the gap cover whole days through the end of the
        // current day.
        int delta = firstNeighbour == null ? 0 : Days.daysBetween(firstNeighbour.tradeDate, repository.currentTime().withHourOfDay(23)).getDays();
        // For example, a 45-day gap gives 45 / 30 + 3 = 4 lines.
        int count = roundMonthRange(delta);
        // No stored line, or a gap of zero or fewer days, gives 0, which this raises to a single
        // line.
        count = Math.max(1, count);
        // Both requests take the same count and the current time as their bound. The first list is
        // treated as BFQ and the second as HFQ.
        return Observable.zip(HistoryQuoteService.fetchQuarterlyQuotesByCount(categoryId, repository.currentTime().toString(), count),
                HistoryQuoteService.fetchYearlyQuotesByCount(categoryId, repository.currentTime().toString(), count),
                new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                        @Override
                        public List<QuoteData> call(List<QuoteData> quotes1, List<QuoteData> quotes2) {
                            return combine(quotes1, quotes2);
                        }

                        public List<QuoteData> combine(List<QuoteData> quotes1, List<QuoteData> quotes2) {
                            QuotationType quotationType = QuotationTypeResolver.resolve(categoryId);
                            // Only for INDIVIDUAL categories, and only when the BFQ list holds
                            // more lines than the HFQ list.
                            if (quotationType == QuotationType.INDIVIDUAL && quotes1 != null && !quotes1.isEmpty() &&
                                    quotes2 != null && quotes1.size() > quotes2.size()) {
                                // remove the extra last line of the first quote list
                                quotes1.remove(quotes1.size() - 1);
                            }
                            // FUTURE mode passes the stored monthly BFQ and HFQ lines along with
                            // each new slice.
                            ChartUtil2.fillPreClose(quotes1, repository.getData(LineType.k1M, FQType.BFQ), QueryType.FUTURE);
                            ChartUtil2.fillPreClose(quotes2, repository.getData(LineType.k1M, FQType.HFQ), QueryType.FUTURE);
                            if (fqType == FQType.BFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.FUTURE, LineType.k1M, FQType.HFQ);
                                return quotes1;
                            } else if (fqType == FQType.HFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.FUTURE, LineType.k1M, FQType.BFQ);
                                return quotes2;
                            } else {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.FUTURE, LineType.k1M, FQType.HFQ);
                                repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.FUTURE, LineType.k1M, FQType.BFQ);
                                // An empty new BFQ slice yields null, which loadQuotes passes to
                                // toQuoteDataList.
                                if (!quotes1.isEmpty()) {
                                    List<QuoteData> qfqDailyLines;
                                    // If the newest fetched BFQ line is not after the last stored
                                    // one, only the new slices are adjusted. Otherwise, or with no
                                    // stored neighbour, the adjustment covers the full stored
                                    // monthly lines read after the slices were stored above.
                                    if (firstNeighbour != null && !quotes1.get(quotes1.size() - 1).tradeDate.isAfter(firstNeighbour.tradeDate)) {
                                        qfqDailyLines = ChartUtil2.applyQfqFactor(quotes1, quotes2, repository.latestQuote);
                                    } else {
                                        qfqDailyLines = ChartUtil2.applyQfqFactor(
                                                repository.getData(LineType.k1M, FQType.BFQ),
                                                repository.getData(LineType.k1M, FQType.HFQ),
                                                repository.latestQuote);
                                    }
                                    // The fill uses the stored monthly QFQ lines as its second
                                    // list.
                                    ChartUtil2.fillPreClose(qfqDailyLines, repository.getData(LineType.k1M, FQType.QFQ), QueryType.FUTURE);
                                    return qfqDailyLines;
                                } else {
                                    return null;
                                }
                            }
                        }
                });
    }

    // turns a span of days into a number of monthly points to request, with a margin of three
    private int roundMonthRange(int months) {
        // Integer division drops the remainder, so 29 days gives 0 + 3 = 3 and 60 days gives 2 + 3
        // = 5. A gap of zero or fewer days gives 0.
        if (months <= 0) {
            return 0;
        } else {
            return months / 30 + 3;
        }
    }
    // endregion
}
