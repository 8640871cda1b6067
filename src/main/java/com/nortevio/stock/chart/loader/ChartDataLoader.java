/*
 * Supplies chart series for an index category (intraday points, daily K lines, and k1w and k1M
 * series built from daily lines) and keeps them current from pushed index quotes. loadData picks a
 * loader by line type. In NORMAL mode stored daily lines are reused when recent enough, or else
 * fetched and saved. In FUTURE mode only a bucketed number of missing days is fetched and merged
 * into the stored series. Pushed US or HK quotes become latestQuote, which getQuotes merges into
 * stored data, and each push triggers a FUTURE intraday reload through the QuoteManager; pushes
 * flow only between start and stop.
 */
package com.nortevio.stock.chart.loader;

import com.nortevio.ngt.quotation.data.HKIndex;
import com.nortevio.ngt.quotation.data.USIndex;
import com.nortevio.ngt.quotation.socket.QuotationListener;
import com.nortevio.ngt.quotation.socket.QuotationSocket;
import com.nortevio.ngt.quotation.socket.QuotationSubscriber;
import com.nortevio.ngt.quotation.socket.TopicSubscription;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.service.CategoryQuoteService;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.QuoteDataConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

import rx.Observable;
import rx.functions.Func1;

public class ChartDataLoader implements QuoteManager.ChartLoader {

    private QuoteManager dataSource;
    /**
     * Most recent matching pushed quote; while it is null mergeLatest returns the intraday list
     * unchanged.
     */
    private QuoteData latestQuote;
    /**
     * Held between subscribe and unsubscribe, and set back to null on unsubscribe so a second
     * unsubscribe does nothing.
     */
    private TopicSubscription subscription;
    /**
     * Last intraday list produced by loadTimeline, already stripped of points with a non-positive
     * close.
     */
    private List<QuoteData> quotes = new ArrayList<>();
    private QuotationListener quotationListener = new QuotationListener() {
        // Only pushes whose code equals the category code, ignoring case, are applied; quotes for
        // other codes pass through untouched.
        @Override
        protected void onUsIndex(USIndex usIndex) {
            super.onUsIndex(usIndex);
            if (usIndex.code.equalsIgnoreCase(ChartDataLoader.this.dataSource.category.getCode())) {
                QuoteData quote = QuoteDataConverter.fromUsIndex(usIndex);
                applyQuote(quote);
                refresh();
            }
        }

        // Same handling as the US case, using the HK converter.
        @Override
        protected void onHkIndex(HKIndex hkIndex) {
            super.onHkIndex(hkIndex);
            if (hkIndex.code.equalsIgnoreCase(ChartDataLoader.this.dataSource.category.getCode())) {
                QuoteData quote = QuoteDataConverter.fromHkIndex(hkIndex);
                applyQuote(quote);
                refresh();
            }
        }
    };

    /**
     * Requests an avg reload in FUTURE mode with FQType.BFQ, so the chart picks up the quote just
     * applied.
     */
    private void refresh() {
        dataSource.load(LineType.avg, QueryType.FUTURE, FQType.BFQ);
    }

    /**
     * Updates the category's previous close and latestQuote before handing the quote to the
     * QuoteManager, so a later getQuotes call merges this quote.
     */
    private void applyQuote(QuoteData quote) {
        dataSource.category.preClose = quote.preClose;
        latestQuote = quote;
        dataSource.onQuote(latestQuote);
    }

    public ChartDataLoader(QuoteManager dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * avg uses the intraday feed, k1d raw daily lines, k1w the loadWeekly path and k1M the
     * loadDaily path; a null list from the chosen loader is mapped to the manager's empty list
     * rather than passed on.
     */
    public Observable<QuoteDataList> loadData(final QueryType queryType, final LineType lineType, final FQType fqType) {
        Observable<List<QuoteData>> observable = lineType == LineType.avg ? loadTimeline(queryType) :
                (lineType == LineType.k1d ? loadSourceKLines(queryType, fqType) :
                        (lineType == LineType.k1w ? loadWeekly(queryType, fqType) :
                                (lineType == LineType.k1M ? loadDaily(queryType, fqType) : null)));
        return observable.map(new Func1<List<QuoteData>, QuoteDataList>() {
            @Override
            public QuoteDataList call(List<QuoteData> quoteDatas) {
                if (quoteDatas != null) {
                    return dataSource.toQuoteDataList(quoteDatas);
                } else {
                    return dataSource.emptyQuoteDataList();
                }
            }
        });
    }

    /**
     * Builds the k1M series with toMonthly from daily lines. In NORMAL mode stored k1d lines are
     * reused when the last one is 0 to 1800 days before the current time; a larger gap, a future
     * date (negative gap) or no stored data leads to a fresh fetch.
     */
    private Observable<List<QuoteData>> loadDaily(final QueryType queryType, final FQType fqType) {
        if (queryType == QueryType.NORMAL) {
            return dataSource.loadFromDb(LineType.k1d, fqType)
                    .flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
                        @Override
                        public Observable<List<QuoteData>> call(List<QuoteData> quoteDatas) {
                            if (quoteDatas != null && !quoteDatas.isEmpty()) {
                                QuoteData lastData = quoteDatas.get(quoteDatas.size() - 1);
                                int diff = Days.daysBetween(lastData.tradeDate, dataSource.currentTime()).getDays();
                                if (diff >= 0 && diff <= 1800) {
                                    return Observable.just(ChartUtil2.toMonthly(quoteDatas));
                                }
                            }
                            // Fetched lines are saved under k1d rather than k1M, so this path and
                            // loadWeekly share one stored daily series; an empty fetch yields an
                            // empty list and saves nothing.
                            return loadSourceKLines(QueryType.NORMAL, fqType).flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
                                @Override
                                public Observable<List<QuoteData>> call(List<QuoteData> quoteDatas) {
                                    if (quoteDatas != null && !quoteDatas.isEmpty()) {
                                        dataSource.saveToDb(dataSource.toQuoteDataList(quoteDatas), QueryType.NORMAL, LineType.k1d, fqType);
                                        return Observable.just(ChartUtil2.toMonthly(quoteDatas));
                                    }
                                    return Observable.just(new ArrayList<QuoteData>());
                                }
                            });
                        }
                    });
        } else if (queryType == QueryType.FUTURE) {
            // The fetch is saved first and the result is rebuilt from the whole stored k1d series,
            // so an empty fetch still returns the stored months.
            return loadSourceKLines(QueryType.FUTURE, fqType).map(new Func1<List<QuoteData>, List<QuoteData>>() {
                @Override
                public List<QuoteData> call(List<QuoteData> quoteDatas) {
                    if (quoteDatas != null && !quoteDatas.isEmpty()) {
                        dataSource.saveToDb(dataSource.toQuoteDataList(quoteDatas), queryType, LineType.k1d, fqType);
                    }
                    return ChartUtil2.toMonthly(dataSource.getData(LineType.k1d, fqType));
                }
            });
        }
        return null;
    }

    /**
     * Same flow as loadDaily, but converts with toWeekly and reuses stored daily lines only when
     * the last one is at most 420 days old.
     */
    private Observable<List<QuoteData>> loadWeekly(final QueryType queryType, final FQType fqType) {
        if (queryType == QueryType.NORMAL) {
            return dataSource.loadFromDb(LineType.k1d, fqType)
                    .flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
                        @Override
                        public Observable<List<QuoteData>> call(List<QuoteData> quoteDatas) {
                            if (quoteDatas != null && !quoteDatas.isEmpty()) {
                                QuoteData lastData = quoteDatas.get(quoteDatas.size() - 1);
                                int diff = Days.daysBetween(lastData.tradeDate, dataSource.currentTime()).getDays();
                                if (diff >= 0 && diff <= 420) {
                                    return Observable.just(ChartUtil2.toWeekly(quoteDatas));
                                }
                            }
                            return loadSourceKLines(QueryType.NORMAL, fqType).flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
                                @Override
                                public Observable<List<QuoteData>> call(List<QuoteData> quoteDatas) {
                                    if (quoteDatas != null && !quoteDatas.isEmpty()) {
                                        dataSource.saveToDb(dataSource.toQuoteDataList(quoteDatas), QueryType.NORMAL, LineType.k1d, fqType);
                                        return Observable.just(ChartUtil2.toWeekly(quoteDatas));
                                    }
                                    return Observable.just(new ArrayList<QuoteData>());
                                }
                            });
                        }
                    });
        } else if (queryType == QueryType.FUTURE) {
            return loadSourceKLines(QueryType.FUTURE, fqType).map(new Func1<List<QuoteData>, List<QuoteData>>() {
                @Override
                public List<QuoteData> call(List<QuoteData> quoteDatas) {
                    if (quoteDatas != null && !quoteDatas.isEmpty()) {
                        dataSource.saveToDb(dataSource.toQuoteDataList(quoteDatas), queryType, LineType.k1d, fqType);
                    }
                    return ChartUtil2.toWeekly(dataSource.getData(LineType.k1d, fqType));
                }
            });
        }
        return null;
    }

    /**
     * NORMAL fetches the full daily series; FUTURE fetches only the days since the last stored
     * daily line. HK categories are passed to fillPreCloseOnly and others to
     * shiftTimeAndFillPreClose, with the stored k1d series given as context in FUTURE mode and
     * null in NORMAL mode.
     */
    private Observable<List<QuoteData>> loadSourceKLines(QueryType queryType, final FQType fqType) {
        Observable<List<QuoteData>> network = null;
        if (queryType == QueryType.NORMAL) {
            network = CategoryQuoteService.fetchFinance(dataSource.currentTime().toString(), dataSource.category)
                    .map(new Func1<List<QuoteData>, List<QuoteData>>() {
                        @Override
                        public List<QuoteData> call(List<QuoteData> quoteDatas) {
                            if (quoteDatas != null && !quoteDatas.isEmpty()) {
                                if (dataSource.category.type == CategoryInfo.HK_TYPE) {
                                    ChartUtil2.fillPreCloseOnly(quoteDatas, null, QueryType.NORMAL);
                                } else {
                                    ChartUtil2.shiftTimeAndFillPreClose(quoteDatas, null, QueryType.NORMAL);
                                }
                            }
                            return quoteDatas;
                        }
                    });
        } else if (queryType == QueryType.FUTURE) {
            QuoteData lastQuote = dataSource.getLastQuote(LineType.k1d, fqType);
            // The gap runs from the last stored trade date to 23:00 of the current day. With no
            // stored line the gap is 0 and nothing is fetched. Example: a last line five days back
            // gives diff 5, bucket 10, so 10 days are requested.
            int diff = lastQuote == null ? 0 : Days.daysBetween(lastQuote.tradeDate, dataSource.currentTime().withHourOfDay(23)).getDays();
            int requestDays = Math.max(0, roundToBucket(diff));
            if (requestDays > 0) {
                network = CategoryQuoteService.fetchFinanceWithLimit(dataSource.currentTime().toString(), dataSource.category, requestDays)
                        .map(new Func1<List<QuoteData>, List<QuoteData>>() {
                            @Override
                            public List<QuoteData> call(List<QuoteData> quoteDatas) {
                                if (quoteDatas != null && !quoteDatas.isEmpty()) {
                                    if (dataSource.category.type == CategoryInfo.HK_TYPE) {
                                        ChartUtil2.fillPreCloseOnly(quoteDatas, dataSource.getData(LineType.k1d, fqType), QueryType.NORMAL);
                                    } else {
                                        ChartUtil2.shiftTimeAndFillPreClose(quoteDatas, dataSource.getData(LineType.k1d, fqType), QueryType.NORMAL);
                                    }
                                }
                                return quoteDatas;
                            }
                        });
            } else {
                // Reached when the gap is zero, negative or above 100; an empty list is emitted
                // instead of a request.
                network = Observable.just(new ArrayList<QuoteData>());
            }
        }
        return network;
    }

    /**
     * Removes points with close at or below zero from the fetched list in place, then keeps that
     * same list in quotes.
     */
    private Observable<List<QuoteData>> loadTimeline(final QueryType queryType) {
        return CategoryQuoteService.fetchMinLine(dataSource.category)
                .map(new Func1<List<QuoteData>, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(List<QuoteData> quoteDatas) {
                        ListIterator<QuoteData> iterator = quoteDatas.listIterator();
                        while (iterator.hasNext()) {
                            QuoteData data = iterator.next();
                            if (data.close <= 0) {
                                iterator.remove();
                            }
                        }
                        quotes = quoteDatas;
                        return quotes;
                    }
                });
    }

    /**
     * Intraday data goes through mergeLatest; daily, weekly and monthly data are combined with
     * latestQuote by the matching ChartUtil2 helper; any other line type gives null.
     */
    public List<QuoteData> getQuotes(LineType lineType, FQType fqType) {
        List<QuoteData> data = dataSource.getData(lineType, FQType.BFQ);
        if (lineType == LineType.avg) {
            return mergeLatest(data);
        } else if (lineType == LineType.k1d) {
            return ChartUtil2.appendRealtimeQuote(data, latestQuote);
        } else if (lineType == LineType.k1w) {
            return ChartUtil2.mergeWeeklyQuote(data, latestQuote);
        } else if (lineType == LineType.k1M) {
            return ChartUtil2.mergeMonthlyQuote(data, latestQuote);
        } else {
            return null;
        }
    }

    /**
     * Mutates and returns the given list. A null or empty list becomes a list holding only
     * latestQuote. Otherwise latestQuote is used only when it falls on the same day as the last
     * point shifted into EST and back 11 hours, and its hour is below 16. It is then appended if
     * later than the end of that point's minute, or else its close is copied onto the last point.
     */
    private List<QuoteData> mergeLatest(List<QuoteData> quotes) {
        if (latestQuote == null) {
            return quotes;
        }
        if (quotes == null || quotes.isEmpty()) {
            if (quotes == null) {
                quotes = new ArrayList<>();
            }
            quotes.add(latestQuote);
        } else {
            QuoteData lastQuote = quotes.get(quotes.size() - 1);
            DateTime estTime = lastQuote.tradeDate.withZone(DateTimeZone.forID("EST")).minusHours(11);
            if (latestQuote.tradeDate.withTimeAtStartOfDay().equals(estTime.withTimeAtStartOfDay()) && latestQuote.tradeDate.getHourOfDay() < 16) {
                DateTimeComparator comparator = DateTimeComparator.getInstance();
                // Example: a shifted last point at 10:29:12 becomes 10:29:59; a quote at 10:30:05
                // is appended, while one at 10:29:40 only updates the last close.
                if (comparator.compare(latestQuote.tradeDate, estTime.withSecondOfMinute(59)) > 0) {
                    quotes.add(latestQuote);
                } else {
                    copyClose(lastQuote, latestQuote);
                }
            }
        }
        return quotes;
    }

    private void copyClose(QuoteData lastQuote, QuoteData latestQuote) {
        lastQuote.close = latestQuote.close;
    }

    /**
     * Unsubscribing first means a repeated start leaves a single listener registration and a
     * single subscription.
     */
    public void start() {
        unsubscribe();
        subscribe();
    }

    public void stop() {
        unsubscribe();
    }

    /**
     * HK categories subscribe as an index by code; all other categories subscribe as a stock with
     * the lower-cased code.
     */
    private void subscribe() {
        QuotationSocket.canReconnect().addListener(quotationListener);
        if (dataSource.category.type == CategoryInfo.HK_TYPE) {
            subscription = QuotationSubscriber.subscribeIndex(dataSource.category.getCode());
        } else {
            subscription = QuotationSubscriber.subscribeStocks(new String[]{dataSource.category.getCode().toLowerCase()});
        }
    }

    private void unsubscribe() {
        QuotationSocket.canReconnect().removeListener(quotationListener);
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Rounds a day gap up to a request size of 10, 50 or 100, and returns 0 for gaps at or below
     * zero. Example: a gap of 37 becomes 50.
     */
    private int roundToBucket(int requireSize) {
        if (requireSize <= 0) {
            return 0;
        } else if (requireSize <= 10) {
            return 10;
        } else if (requireSize <= 50) {
            return 50;
        } else if (requireSize <= 100) {
            return 100;
        } else { // limit 100 at most
            return 0;
        }
    }

    @Override
    public boolean isIndexLoader() {
        return true;
    }
}
