/*
 * Loads daily quote lines for a category as an RxJava stream and picks one of three paths from the
 * query type. The current path uses stored lines when they are recent enough and otherwise fetches
 * from the network. The history path fetches lines before the first stored quote, and the future
 * path fetches lines after the last stored one. Each path handles a BFQ list and an HFQ list: it
 * stores the one not requested through QuoteManager and returns either the requested one or a QFQ
 * list derived from both. The future path can also replace the shared params map that applyBuySell
 * reads, so the flags applied depend on the most recent such load or setParams call.
 */
package com.nortevio.stock.chart.loader;

import android.text.TextUtils;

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
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;

public class DayQuoteLoader {
    // buy/sell flag with its trade date, keyed "bs" and "date"
    private HashMap<String, String> params;
    /**
     * Shared quote store. It supplies the stored lines, the current time and latestQuote, and it
     * receives every list this loader stores.
     */
    private QuoteManager repository;

    public DayQuoteLoader(QuoteManager repository) {
        this.repository = repository;
    }

    /**
     * Replaces the whole map. loadFuture also calls this when its latest-quote request returns a
     * non-empty map, so a later call from either side overwrites the earlier flags.
     */
    public void setParams(HashMap<String, String> bsFlags) {
        this.params = bsFlags;
    }

    /**
     * Only invalidates and loads nothing. The QFQ day, week and month lines are dropped only when
     * isNewTradeDate is true, so repeated calls with quotes from the same trade day leave them in
     * place.
     */
    void loadAdjustedLines(QuoteData dailyQuote) {
        if (isNewTradeDate(dailyQuote)) {
            // mark the adjusted lines as obsolete after this trading day
            repository.invalidate(LineType.k1d, FQType.QFQ);
            repository.invalidate(LineType.k1w, FQType.QFQ);
            repository.invalidate(LineType.k1M, FQType.QFQ);
        }
    }

    /**
     * Compares calendar days as yyyy-MM-dd strings, so two quotes on the same day at different
     * times are not a new date. A null quote, or one whose close is exactly 0, is never new. If
     * the repository has no latestQuote, any other quote counts as new.
     */
    boolean isNewTradeDate(QuoteData quote) {
        if (quote == null || quote.close == 0f) {
            return false;
        }
        return repository.latestQuote == null ||
                !repository.latestQuote.tradeDate.toString("yyyy-MM-dd")
                        .equals(quote.tradeDate.toString("yyyy-MM-dd"));
    }

    /**
     * Copies the "bs" flag onto the quote only when params hold a non-empty date that falls on the
     * same day as the repository's latestQuote. Both dates are reduced to an _yyyy_MM_dd string
     * before comparing. The date must be in a form DateTime.parse accepts, or the parse throws.
     */
    void applyBuySell(QuoteData centerQuote) {
        if (centerQuote != null && params != null && !params.isEmpty() && !TextUtils.isEmpty(params.get("date"))) {
            String formattedTradeDate = DateTime.parse(params.get("date")).toString("_yyyy_MM_dd");
            if (repository.latestQuote != null
                    && formattedTradeDate.equals(repository.latestQuote.tradeDate.toString("_yyyy_MM_dd"))) {
                centerQuote.bs = params.get("bs");
            }
        }
    }

    /**
     * Dispatches on queryType. NORMAL loads current lines and FUTURE loads lines after the last
     * stored quote. Any other value, including null, loads lines before the first stored quote.
     * The list is wrapped by the repository, and a null observable yields the repository's empty
     * list instead.
     */
    protected Observable<QuoteDataList> loadQuotes(CategoryInfo categoryInfo, LineType lineType, QueryType queryType, FQType type) {
        Observable<List<QuoteData>> obs;
        if (queryType == QueryType.NORMAL) {
            obs = loadDailyAdjusted(categoryInfo.id, type);
        } else if (queryType == QueryType.FUTURE) {
            obs = loadFuture(categoryInfo.id, type);
        } else {
            obs = loadDailyWithHistory(categoryInfo.id, type);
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

    // region load quotes with history
    /**
     * Load daily quotes with history.
     */
    private Observable<List<QuoteData>> loadDailyWithHistory(final String categoryId, final FQType fqType) {
        // The first stored day line of the requested type anchors both requests. Without one there
        // is nothing to extend backwards, so an empty list (not null) is emitted.
        QuoteData firstQuote = repository.getFirstQuote(LineType.k1d, fqType);
        if (firstQuote == null) {
            return Observable.just(new ArrayList<QuoteData>());
        }
        // zip waits for both requests and pairs their emissions. If either request fails, the
        // combined stream fails too.
        return Observable.zip(fetchDailyUpTo(categoryId, firstQuote),
                fetchDailyFrom(categoryId, firstQuote),
                new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                        @Override
                        public List<QuoteData> call(List<QuoteData> quotes1, List<QuoteData> quotes2) {
                            return combine(quotes1, quotes2);
                        }

                        public List<QuoteData> combine(List<QuoteData> quotes1, List<QuoteData> quotes2) {
                            // Previous closes are filled on both slices before anything is stored
                            // or adjusted. HISTORY mode passes no stored list.
                            ChartUtil2.fillPreClose(quotes1, null, QueryType.HISTORY);
                            ChartUtil2.fillPreClose(quotes2, null, QueryType.HISTORY);
                            // quotes1 is the BFQ slice and quotes2 the HFQ slice. The list
                            // matching the requested type is returned and the other is stored, so
                            // both stored series are extended over the same range.
                            if (fqType == FQType.BFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.HISTORY, LineType.k1d, FQType.HFQ);
                                return quotes1;
                            } else if (fqType == FQType.HFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.HISTORY, LineType.k1d, FQType.BFQ);
                                return quotes2;
                            } else {
                                // Both slices are stored before the next statement reads the
                                // stored BFQ and HFQ lines back through getData.
                                repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.HISTORY, LineType.k1d, FQType.HFQ);
                                repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.HISTORY, LineType.k1d, FQType.BFQ);
                                // The factor comes from the full stored day lines plus
                                // latestQuote, not from the new slices alone. It is then applied
                                // to the fetched slices, and previous closes are filled again on
                                // the adjusted result.
                                List<QuoteData> qfqLines = ChartUtil2.applyQfqFactor(quotes1, quotes2,
                                        ChartUtil2.computeQfqFactor(repository.getData(LineType.k1d, FQType.BFQ),
                                        repository.getData(LineType.k1d, FQType.HFQ), repository.latestQuote));
                                ChartUtil2.fillPreClose(qfqLines, null, QueryType.HISTORY);
                                return qfqLines;
                            }
                        }
                });
    }

    /**
     * Fetch BFQ daily quotes relative to the first quote's trade date.
     */
    private Observable<List<QuoteData>> fetchDailyUpTo(String categoryId,
                                                       QuoteData firstQuote) {
        // The first quote's trade date, in DateTime's default string form, is passed as the
        // maxTime bound.
        String maxTime = firstQuote.tradeDate.toString();
        return HistoryQuoteService.fetchQuotes(categoryId, maxTime);
    }

    /**
     * Fetch HFQ daily quotes relative to the first quote's trade date.
     */
    private Observable<List<QuoteData>> fetchDailyFrom(String categoryId,
                                                       QuoteData firstQuote) {
        // Passes the trade date as a DateTime with false, whereas fetchLatestDailyInclusive passes
        // the current time with true.
        return HistoryQuoteService.fetchQuotesAtTime(categoryId, firstQuote.tradeDate, false);
    }
    // endregion

    // region load quotes without history
    /**
     * Load daily quotes without history.
     */
    private Observable<List<QuoteData>> loadDailyAdjusted(final String categoryId, final FQType fqType) {
        if (fqType == FQType.QFQ) {
            // Compute qfq daily lines based on local hfq and bfq lines if possible,
            // or load the bfq and hfq lines again if the local quotes are too old or missing.
            return Observable.zip(repository.loadFromDb(LineType.k1d, FQType.BFQ),
                    repository.loadFromDb(LineType.k1d, FQType.HFQ),
                    new Func2<List<QuoteData>, List<QuoteData>, List<QuoteData>>() {
                        @Override
                        public List<QuoteData> call(List<QuoteData> quotes1, List<QuoteData> quotes2) {
                            return combine(quotes1, quotes2);
                        }

                        public List<QuoteData> combine(List<QuoteData> bfqQuotes, List<QuoteData> hfqQuotes) {
                            // A missing or empty list on either side returns null, which routes
                            // the flow to the network below.
                            if (bfqQuotes == null || bfqQuotes.isEmpty() || hfqQuotes == null || hfqQuotes.isEmpty()) {
                                return null;
                            }
                            // Age is counted in whole days from the last local BFQ line to now. A
                            // 45-day-old line is reused. A 61-day-old line, or a date in the
                            // future (negative days), returns null and forces a fetch.
                            int days = Days.daysBetween(bfqQuotes.get(bfqQuotes.size() - 1).tradeDate, repository.currentTime()).getDays();
                            if (days < 0 || days > 60) {
                                return null;
                            }
                            // Local lines are adjusted with latestQuote and returned without being
                            // stored again.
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
                        return loadDailyNormal(categoryId, fqType);
                    } else {
                        return Observable.just(quotes);
                    }
                }
            });
        } else {
            // BFQ, HFQ and any other non-QFQ type always go to the network.
            return loadDailyNormal(categoryId, fqType);
        }
    }

    /**
     * Fetches current BFQ (quotes1) and HFQ (quotes2) day lines up to the repository's current
     * time. Unlike the history path, the QFQ branch here adjusts with latestQuote directly instead
     * of a factor computed from stored data.
     */
    private Observable<List<QuoteData>> loadDailyNormal(final String categoryId, final FQType fqType) {
        return Observable.zip(fetchLatestDaily(categoryId),
                fetchLatestDailyInclusive(categoryId),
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
                                quotes1.remove(quotes1.remove(quotes1.size() - 1));
                            }
                            // NORMAL mode fills previous closes from each list alone, with no
                            // stored list passed.
                            ChartUtil2.fillPreClose(quotes1, null, QueryType.NORMAL);
                            ChartUtil2.fillPreClose(quotes2, null, QueryType.NORMAL);
                            if (fqType == FQType.BFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.NORMAL, LineType.k1d, FQType.HFQ);
                                return quotes1;
                            } else if (fqType == FQType.QFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.NORMAL, LineType.k1d, FQType.HFQ);
                                repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.NORMAL, LineType.k1d, FQType.BFQ);
                                List<QuoteData> qfqLines = ChartUtil2.applyQfqFactor(quotes1, quotes2, repository.latestQuote);
                                ChartUtil2.fillPreClose(qfqLines, null, QueryType.NORMAL);
                                return qfqLines;
                            } else {
                                // Any type other than BFQ and QFQ, including HFQ and null, stores
                                // the BFQ list and returns the HFQ list.
                                repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.NORMAL, LineType.k1d, FQType.BFQ);
                                return quotes2;
                            }
                        }
                    });
    }

    private Observable<List<QuoteData>> fetchLatestDaily(String categoryId) {
        // The bound is repository.currentTime() in DateTime's default string form. Each fetch
        // reads the current time separately.
        return HistoryQuoteService.fetchQuotes(categoryId, repository.currentTime().toString());
    }

    private Observable<List<QuoteData>> fetchLatestDailyInclusive(String categoryId) {
        return HistoryQuoteService.fetchQuotesAtTime(categoryId, repository.currentTime(), true);
    }
    // endregion

    // region load future quotes
    /**
     * Load the daily quotes following the last loaded quote.
     */
    private Observable<List<QuoteData>> loadFuture(final String categoryId, final FQType fqType) {
        // The last stored day line of the requested type marks where new lines begin. It is final
        // because the combine callback compares against its trade date.
        final QuoteData firstNeighbour = repository.getLastQuote(LineType.k1d, fqType);
        // Setting the current time to hour 23 counts whole days up to the end of today. A stored
        // trade date seven calendar days back still counts as 7, even if its time of day is later
        // than the current time.
        int delta = firstNeighbour == null ? 0 : Days.daysBetween(firstNeighbour.tradeDate, repository.currentTime().withHourOfDay(23)).getDays();
        // For example, a 7-day gap requests 10 lines and a 30-day gap requests 50.
        int count = roundDayRange(delta);
        // Keeps the request at one or more lines. This covers the case with no stored line and any
        // gap that roundDayRange maps to 0.
        count = Math.max(1, count);
        // Three requests are zipped. The first two bring BFQ and HFQ lines limited by count and
        // bounded by the current time, and the third brings the buy/sell map.
        return Observable.zip(HistoryQuoteService.fetchQuotesWithCount(categoryId, count, repository.currentTime().toString()),
                HistoryQuoteService.fetchQuotesWithBsFlags(categoryId, count, repository.currentTime().toString()),
                HistoryQuoteService.fetchLatestQuote(categoryId),
                new Func3<List<QuoteData>, List<QuoteData>, HashMap<String, String>, List<QuoteData>>() {
                        @Override
                        public List<QuoteData> call(List<QuoteData> quotes1, List<QuoteData> quotes2, HashMap<String, String> bsFlags) {
                            return combine(quotes1, quotes2, bsFlags);
                        }

                        public List<QuoteData> combine(List<QuoteData> quotes1,
                                                       List<QuoteData> quotes2, HashMap<String, String> bsFlags) {
                            // A null or empty map leaves the previous params untouched.
                            if (bsFlags != null && !bsFlags.isEmpty()) {
                                // keep the buy/sell flag and its date
                                setParams(bsFlags);
                            }
                            QuotationType quotationType = QuotationTypeResolver.resolve(categoryId);
                            if (quotationType == QuotationType.INDIVIDUAL && quotes1 != null && !quotes1.isEmpty() &&
                                    quotes2 != null && quotes1.size() > quotes2.size()) {
                                // remove the extra last line of the first quote list
                                quotes1.remove(quotes1.size() - 1);
                            }
                            // FUTURE mode passes the stored BFQ and HFQ day lines along with each
                            // new slice.
                            ChartUtil2.fillPreClose(quotes1, repository.getData(LineType.k1d, FQType.BFQ), QueryType.FUTURE);
                            ChartUtil2.fillPreClose(quotes2, repository.getData(LineType.k1d, FQType.HFQ), QueryType.FUTURE);
                            if (fqType == FQType.BFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.FUTURE, LineType.k1d, FQType.HFQ);
                                return quotes1;
                            } else if (fqType == FQType.HFQ) {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.FUTURE, LineType.k1d, FQType.BFQ);
                                return quotes2;
                            } else {
                                repository.storeQuoteData(repository.toQuoteDataList(quotes2), QueryType.FUTURE, LineType.k1d, FQType.HFQ);
                                repository.storeQuoteData(repository.toQuoteDataList(quotes1), QueryType.FUTURE, LineType.k1d, FQType.BFQ);
                                // An empty new BFQ slice yields null, which the map in loadQuotes
                                // hands to toQuoteDataList.
                                if (!quotes1.isEmpty()) {
                                    List<QuoteData> qfqDailyLines;
                                    // If the newest fetched BFQ line is not after the last stored
                                    // one, only the new slices are adjusted. Otherwise, or when
                                    // nothing was stored before, the adjustment runs over the full
                                    // stored BFQ and HFQ lines, read after the slices were stored
                                    // above.
                                    if (firstNeighbour != null && !quotes1.get(quotes1.size() - 1).tradeDate.isAfter(firstNeighbour.tradeDate)) {
                                        qfqDailyLines = ChartUtil2.applyQfqFactor(quotes1, quotes2, repository.latestQuote);
                                    } else {
                                        qfqDailyLines = ChartUtil2.applyQfqFactor(
                                                repository.getData(LineType.k1d, FQType.BFQ),
                                                repository.getData(LineType.k1d, FQType.HFQ),
                                                repository.latestQuote);
                                    }
                                    // The fill uses the stored QFQ day lines as its second list.
                                    ChartUtil2.fillPreClose(qfqDailyLines, repository.getData(LineType.k1d, FQType.QFQ), QueryType.FUTURE);
                                    return qfqDailyLines;
                                } else {
                                    return null;
                                }
                            }
                        }
                });
    }

    /**
     * Buckets a day gap into a request size: 1 to 10 gives 10, 11 to 50 gives 50 and 51 to 100
     * gives 100. Zero or less, and anything above 100, give 0, which loadFuture raises to 1.
     */
    private int roundDayRange(int days) {
        if (days <= 0) {
            return 0;
        } else if (days <= 10) {
            return 10;
        } else if (days <= 50) {
            return 50;
        } else if (days <= 100) {
            return 100;
        } else {
            return 0;
        }
    }
    // endregion
}
