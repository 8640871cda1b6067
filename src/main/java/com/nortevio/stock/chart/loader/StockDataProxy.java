/*
 * Feeds a stock chart from two sources: HTTP requests that load history for a line type, and a
 * socket message listener that pushes live kline, minute, statistics and dyna messages. Live
 * batches are merged into a per-line-type cache and forwarded to the QuoteManager, which is
 * notified when the incoming line type matches the one on screen. getLineData combines the
 * manager's stored data with that cache and with a realtime quote built from the latest dyna
 * quotation and statistics. start registers the listener and the stock subscription, and stop
 * cancels the subscriptions and removes the listener. queryQuoteData picks a request path per line
 * type and query type, and some of those paths open socket subscriptions as a side effect.
 */
package com.nortevio.stock.chart.loader;

import android.util.Log;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.LineCalculator;
import com.fdzq.app.stock.protobuf.BaseProto;
import com.fdzq.app.stock.protobuf.MsgIDProto;
import com.fdzq.app.stock.protobuf.quote.KlineOuterClass;
import com.fdzq.app.stock.protobuf.quote.Service;
import com.fdzq.data.DynaQuotation;
import com.fdzq.data.FdzqQuotation;
import com.fdzq.data.Stock;
import com.fdzq.httpprovider.HttpApiFactory;
import com.fdzq.socketprovider.FdzqPackage;
import com.fdzq.socketprovider.FdzqUtils;
import com.fdzq.socketprovider.RxSocketApi;
import com.fdzq.socketprovider.SocketApi;
import com.fdzq.socketprovider.SocketCombineSubscription;
import com.fdzq.socketprovider.SocketConnection;
import com.fdzq.socketprovider.SocketSubscription;
import com.fdzq.socketprovider.listener.FdzqMessageListener;
import com.fdzq.socketprovider.listener.MessageListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Chart loader that reports itself as a non-index loader. Its socket state lives in the
 * subscription fields and in the listener below, so start and stop must bracket any use of the
 * live data.
 */
public class StockDataProxy implements QuoteManager.ChartLoader {

    /**
     * Shared manager that supplies the category (stock, preClose, daySize, plate flag), the
     * current lineType, stored data, and the notify and load callbacks.
     */
    protected QuoteManager provider;
    /**
     * Set by start and cleared by stop. onKlineDatas notifies the provider only while this is
     * true.
     */
    public boolean running;
    /**
     * Replaced by subscribeKline, which unsubscribes the previous value before creating a new one.
     */
    private SocketSubscription klineSubscription;
    /**
     * Set by requestMinData for non-NORMAL avg queries. onMinDatas cancels it after the first
     * batch when the current loader is an index loader.
     */
    private SocketSubscription minSubscription;
    /**
     * Latest statistics message. It stays null until one arrives and is passed with dynaQuotation
     * to build the realtime quote.
     */
    private Stock.Statistics statistics;
    private SocketCombineSubscription stockSubscription;
    private SocketSubscription extraSubscription;
    /**
     * Socket data merged per line type. getLineData merges the kline entries into the stored
     * lists, and the avg entry is reset to an empty list when its first trade date differs from
     * the dyna date.
     */
    private HashMap<LineType, List<QuoteData>> quoteDataCache = new HashMap<>();
    /**
     * Latest dyna quotation. Its time field is treated as seconds and gives the current trade date
     * in clearStaleAverage.
     */
    private DynaQuotation dynaQuotation;

    public StockDataProxy(QuoteManager provider) {
        this.provider = provider;
    }

    /**
     * Receives every socket message that passes isRelevant, and writes into quoteDataCache,
     * statistics, dynaQuotation and the provider.
     */
    private MessageListener messageListener = new FdzqMessageListener() {
        @Override
        public boolean isRelevant(FdzqPackage fdzqPackage, BaseProto.BaseMsg baseMsg) {
            // Accepts a message only when its stock's market code equals the provider's stock
            // market code, compared case-insensitively, and its ID is one of the six listed
            // responses. The instrument code itself is not compared.
            return (fdzqPackage != null && fdzqPackage.getStock() != null && fdzqPackage.getStock().getMarketCode().toLowerCase()
                    .equals(provider.category.getStock().getMarketCode().toLowerCase())) &&
                    (baseMsg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspKline ||
                            baseMsg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspMin ||
                            baseMsg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspStatistics ||
                            baseMsg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspInstrumentStatus ||
                            baseMsg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspMinPre ||
                            baseMsg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspDyna);
        }

        @Override
        protected void onInstrumentStatus(Stock stock, int status) {
            super.onInstrumentStatus(stock, status);
        }

        @Override
        protected void onStatistics(Stock stock, Stock.Statistics statistic) {
            super.onStatistics(stock, statistic);
            statistics = statistic;
            // Stored on the category as a float; getLineData copies it onto each realtime quote.
            provider.category.preClose = (float) statistic.preClosePrice;
        }

        @Override
        protected void onKlineDatas(Stock stock, Service.PeriodType periodType, List<FdzqQuotation> klineDatas) {
            super.onKlineDatas(stock, periodType, klineDatas);
            // A null or empty batch is ignored completely: no cache change and no notification.
            if (klineDatas != null && !klineDatas.isEmpty()) {
                LineType lineType = fromPeriodType(periodType);
                List<QuoteData> addList = ChartUtil2.fromQuotations(klineDatas);
                // The newest incoming bar is flagged, and the flag on the cached tail is cleared,
                // so the cache does not keep an old flagged bar.
                addList.get(addList.size() - 1).quotePrice = true;
                List<QuoteData> mergeList = quoteDataCache.get(fromPeriodType(periodType));
                if (mergeList != null && !mergeList.isEmpty()) {
                    mergeList.get(mergeList.size() - 1).quotePrice = false;
                }
                // This runs before the cache is replaced, so preClose for the new rows is taken
                // from the cached rows that are about to be merged.
                ChartUtil2.fillPreClose(addList, mergeList, QueryType.FUTURE);
                // The cache is updated even when not running or when another line type is shown,
                // so a later switch to that type sees the data through getLineData.
                quoteDataCache.put(lineType, LineCalculator.mergeByType(lineType, mergeList, addList));
                if (running && !addList.isEmpty()) {
                    Log.i("onKlineDatas", "notify " + provider.lineType);
                    if (lineType == provider.lineType) {
                        // Only the new batch is sent, not the merged cache, and it is sent as a
                        // FUTURE query.
                        provider.notifyDataReceived(addList, lineType, QueryType.FUTURE, FQType.BFQ);
                    }
                }
            }
        }

        @Override
        protected void onMinDatas(Stock stock, List<FdzqQuotation> minDatas) {
            super.onMinDatas(stock, minDatas);
            // For an index loader the minute subscription is one-shot: it is cancelled as soon as
            // its first batch arrives.
            if (provider.getCurrentLoader() != null && provider.getCurrentLoader().isIndexLoader() && minSubscription != null && !minSubscription.isUnsubscribed()) {
                minSubscription.unsubscribe();
            }
            String gsonInfo = new Gson().toJson(minDatas);
            Log.i("onMinDatas", gsonInfo);
            // Runs before the merge so that data from a new trading day starts on an emptied avg
            // cache instead of being appended to the previous day.
            clearStaleAverage();
            List<QuoteData> addList = ChartUtil2.fromQuotations(minDatas);
            if (addList != null && !addList.isEmpty()) {
                addList.get(addList.size() - 1).quotePrice = true;

                // Futures stocks skip the dyna-based check in clearStaleAverage. They are checked
                // here against the first incoming minute instead, and only when the batch has more
                // than one row.
                if (provider.category.getStock().isFuExchange() && addList.size() > 1) {
                    clearAvgIfDateChanged(addList);
                }
            }
            // The merge runs even when addList is null or empty, so the cached avg entry is
            // rewritten on every minute message.
            quoteDataCache.put(LineType.avg, LineCalculator.mergeByType(LineType.avg, quoteDataCache.get(LineType.avg), addList));
            QuoteDataList quoteDataList = provider.toQuoteDataList(quoteDataCache.get(LineType.avg));
            // The full merged avg list is stored as NORMAL data, which is what
            // provider.getData(avg) returns to getLineData and clearStaleAverage.
            provider.storeQuoteData(quoteDataList, QueryType.NORMAL, LineType.avg, FQType.BFQ);

            // Unlike onKlineDatas, this notification does not depend on running. Both avg and
            // avg5d views receive the new minute rows.
            if (provider.lineType == LineType.avg || provider.lineType == LineType.avg5d) {
                provider.notifyDataReceived(addList, provider.lineType, QueryType.FUTURE, FQType.BFQ);
            }
        }

        @Override
        protected void onDyna(Stock stock, DynaQuotation dynaQuotation) {
            super.onDyna(stock, dynaQuotation);
            // Stored before clearStaleAverage, which reads this field to decide whether the
            // trading day changed.
            StockDataProxy.this.dynaQuotation = dynaQuotation;
            String gsonInfo = new Gson().toJson(dynaQuotation);
            Log.i("HKUSDataProxy", gsonInfo);
            clearStaleAverage();
            // statistics may still be null here if no statistics message has arrived yet.
            QuoteData quoteData = LineCalculator.buildRealtimeQuote(dynaQuotation, statistics);
            provider.onQuote(quoteData);
            // totStock is scaled by 10000 into shareOut.
            provider.category.shareOut = dynaQuotation.totStock * 10000.0;
        }

        @Override
        protected void onMinPreDatas(Stock stock, List<FdzqQuotation> minDatas) {
            super.onMinPreDatas(stock, minDatas);
        }

        // Compares the date part of the first avg entry with the dyna date in two places: the
        // provider's stored avg data, which is invalidated and triggers an avg5d reload when that
        // view is shown, and the local avg cache, which is reset to an empty list. For example, a
        // first entry on day D and a dyna time on day D+1 clear both. Nothing happens before the
        // first dyna message arrives.
        private void clearStaleAverage() {
            if (provider.category.getStock().isFuExchange()){
                return;
            }
            List<QuoteData> quoteCache = provider.getData(LineType.avg, FQType.BFQ);
            if (dynaQuotation != null && quoteCache != null && !quoteCache.isEmpty() && DateTimeComparator.getDateOnlyInstance()
                    .compare(quoteCache.get(0).tradeDate, new DateTime(dynaQuotation.time * 1000L)) != 0) {
                provider.invalidate(LineType.avg, FQType.BFQ);
                Log.i("HKUSDataProxy", " not same trade date, clear ggtQuoteDataProvider avg datas");
                if (provider.lineType == LineType.avg5d) {
                    provider.load(LineType.avg5d, QueryType.NORMAL, FQType.BFQ);
                }
            }

            List<QuoteData> cacheMap = quoteDataCache.get(LineType.avg);
            if (dynaQuotation != null && cacheMap != null && !cacheMap.isEmpty() && DateTimeComparator.getDateOnlyInstance()
                    .compare(cacheMap.get(0).tradeDate, new DateTime(dynaQuotation.time * 1000L)) != 0) {
                Log.i("HKUSDataProxy", " not same trade date, clear cache map avg datas");
                quoteDataCache.put(LineType.avg, new ArrayList<>());
            }
        }
    };

    /**
     * Date-change check for futures stocks: the first stored avg row is compared, by date only,
     * with the first row of the incoming minute batch.
     */
    private void clearAvgIfDateChanged(List<QuoteData> minDatas) {
        List<QuoteData> minR = provider.getData(LineType.avg, FQType.BFQ);
        if (minR != null && !minR.isEmpty()) {
            if (DateTimeComparator.getDateOnlyInstance().compare(minR.get(0).tradeDate, minDatas.get(0).tradeDate) != 0) {
                provider.invalidate(LineType.avg, FQType.BFQ);
                // The five-day view is reloaded because its last day came from the invalidated avg
                // data.
                if (provider.lineType == LineType.avg5d) {//交易日不同，重新加载五日曲线
                    provider.load(LineType.avg5d, QueryType.NORMAL, FQType.BFQ);
                }
            }
        }
    }

    /**
     * Builds the list to draw for a line type. avg is the stored intraday data plus the realtime
     * quote. avg5d merges the stored five-day data with today's avg and the realtime quote. Klines
     * merge the stored list with the socket cache and then fold the realtime quote in by period.
     */
    public List<QuoteData> getLineData(LineType lineType, FQType fqType) {
        QuoteData realtimeQuoteData = LineCalculator.buildRealtimeQuote(dynaQuotation, statistics);
        if (realtimeQuoteData != null) {
            // preClose comes from the latest statistics message, so it is 0 until one has arrived.
            realtimeQuoteData.preClose = provider.category.preClose;
        }
        if (lineType == LineType.avg) {
            List<QuoteData> avgList = provider.getData(lineType, fqType);
            return LineCalculator.appendRealtimeQuote(avgList, realtimeQuoteData);
        } else if (lineType == LineType.avg5d) {
            List<QuoteData> oldList = provider.getData(LineType.avg5d, fqType);
            List<QuoteData> minList = LineCalculator.appendRealtimeQuote(provider.getData(LineType.avg, fqType), realtimeQuoteData);

            List<QuoteData> avg5DList = LineCalculator.mergeByType(LineType.avg5d, oldList, minList);
            // With no stored five-day history, the merge of today's data alone is returned.
            if (oldList != null && !oldList.isEmpty()) {
                QuoteData lastOfAvg5d = avg5DList.get(avg5DList.size() - 1);
                QuoteData firstOfAvg5d = avg5DList.get(0);
                // When the merged list begins and ends on the same date, and the stock is not a
                // futures stock, it is returned unchanged.
                if (lastOfAvg5d != null
                        && DateTimeComparator.getDateOnlyInstance().compare(lastOfAvg5d.tradeDate, firstOfAvg5d.tradeDate) == 0
                        && !provider.category.getStock().isFuExchange()) {
                    return avg5DList;
                } else {
                    // Otherwise old data is trimmed to whole days before merging. With integer
                    // division, daySize 240 and 1300 stored rows give 1300 > 960, startIndexOfMin
                    // = 1300/240 - 4 = 1, and subList(240, 1300) keeps 1060 rows.
                    int size = oldList.size();
                    if (size > provider.category.getDaySize() * 4) {
                        int startIndexOfMin = size / provider.category.getDaySize() - 4;
                        return LineCalculator.mergeByType(LineType.avg5d, oldList.subList(provider.category.getDaySize() * startIndexOfMin, size), minList);
                    }
                    return LineCalculator.mergeByType(LineType.avg5d, oldList, minList);
                }
            } else {
                return avg5DList;
            }
        } else {
            List<QuoteData> list = provider.getData(lineType, fqType);
            // Day, week and month each have their own append call, and every other kline type goes
            // through appendByType with its line type.
            if (lineType == LineType.k1d) {
                List<QuoteData> mergedData = LineCalculator.mergeByType(lineType, list, quoteDataCache.get(lineType));
                return LineCalculator.appendDaily(mergedData, realtimeQuoteData);
            } else if (lineType == LineType.k1w) {
                List<QuoteData> mergedData = LineCalculator.mergeByType(lineType, list, quoteDataCache.get(lineType));
                return LineCalculator.appendWeekly(mergedData, realtimeQuoteData);
            } else if (lineType == LineType.k1M) {
                List<QuoteData> mergedData = LineCalculator.mergeByType(lineType, list, quoteDataCache.get(lineType));
                return LineCalculator.appendMonthly(mergedData, realtimeQuoteData);
            } else {
                List<QuoteData> mergedData = LineCalculator.mergeByType(lineType, list, quoteDataCache.get(lineType));
                return LineCalculator.appendByType(mergedData, realtimeQuoteData, lineType);
            }
        }
    }

    /**
     * The listener is added before the stock subscription is sent, so replies to that subscription
     * have a receiver.
     */
    public void start() {
        running = true;

        SocketConnection.getInstance().addMessageListener(messageListener);
        stockSubscription = SocketApi.subscribeStock(provider.category.getStock());
    }

    /**
     * Cancels every subscription that was set, then removes the listener. The fields keep their
     * objects, so a later subscribeKline or requestMinData still calls unsubscribe on them first.
     */
    public void stop() {
        running = false;
        if (klineSubscription != null) {
            klineSubscription.unsubscribe();
        }
        if (minSubscription != null) {
            minSubscription.unsubscribe();
        }
        if (extraSubscription != null) {
            extraSubscription.unsubscribe();
        }
        if (stockSubscription != null) {
            stockSubscription.unsubscribe();
        }
        SocketConnection.getInstance().removeMessageListener(messageListener);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * True only when the provider and its current loader both exist and that loader is not an
     * index loader. This checks the provider's current loader, not this object.
     */
    private boolean shouldUseSocket() {
        if (provider == null) {
            return false;
        }

        if(provider.getCurrentLoader() == null ) {
            return false;
        }
        return !provider.getCurrentLoader().isIndexLoader();
    }

    private String getMarket() {
        return provider.category.getMarket();
    }

    private String getCode() {
        return provider.category.getCode();
    }

    /**
     * Period name for the HTTP kline request. The avg types and any other unmapped type give null.
     */
    private String toPeriodParam(LineType periodType) {
        switch (periodType) {
            case k1m:
                return "Min1";
            case k5m:
                return "Min5";
            case k15m:
                return "Min15";
            case k30m:
                return "Min30";
            case k60m:
                return "Min60";
            case k1d:
                return "Day";
            case k1w:
                return "Week";
            case k1M:
                return "Month";
        }
        return null;
    }

    /**
     * Numeric period for the socket API. Unmapped types give 0, which subscribeKline treats as
     * "subscribe nothing".
     */
    private int toPeriodCode(LineType periodType) {
        switch (periodType) {
            case k1m:
                return 1;
            case k5m:
                return 3;
            case k15m:
                return 4;
            case k30m:
                return 5;
            case k60m:
                return 6;
            case k1d:
                return 10;
            case k1w:
                return 11;
            case k1M:
                return 12;
        }
        return 0;
    }

    /**
     * Maps socket period types back to line types, and gives null for any other value.
     */
    private LineType fromPeriodType(Service.PeriodType periodType) {
        switch (periodType) {
            case Min1:
                return LineType.k1m;
            case Min5:
                return LineType.k5m;
            case Min15:
                return LineType.k15m;
            case Min30:
                return LineType.k30m;
            case Min60:
                return LineType.k60m;
            case Day:
                return LineType.k1d;
            case Week:
                return LineType.k1w;
            case Month:
                return LineType.k1M;
        }
        return null;
    }

    /**
     * avg always goes to requestMinData. avg5d loads the multi-day data over HTTP only for NORMAL
     * queries. Other types load full history for NORMAL and an increment for FUTURE. Any remaining
     * query type returns an empty list without a request.
     */
    public Observable<QuoteDataList> queryQuoteData(QueryType queryType, LineType lineType, FQType fqType) {
        if (lineType == LineType.avg) {
            return requestMinData(queryType, lineType, fqType);
        } else if (lineType == LineType.avg5d) {
            if (queryType == QueryType.NORMAL) {
                return requestMulDayTime(queryType, lineType, fqType).map(new Func1<List<QuoteData>, QuoteDataList>() {
                    @Override
                    public QuoteDataList call(List<QuoteData> quoteDatas) {
                        return provider.toQuoteDataList(quoteDatas);
                    }
                });
            } else {
                return Observable.just(provider.emptyQuoteDataList());
            }
        } else {
            if (queryType == QueryType.NORMAL) {
                return queryNormalLine(lineType, fqType);
            } else if (queryType == QueryType.FUTURE) {
                return queryKline(lineType, fqType);
            } else {
                return Observable.just(provider.emptyQuoteDataList());
            }
        }
    }

    //普通K线切换
    protected Observable<QuoteDataList> queryNormalLine(final LineType lineType, final FQType fqType) {
        //重新建立sub
        Observable<List<QuoteData>> klineHttp = requestKlineHttp(lineType, fqType, 0)
                .doOnNext(new Action1<List<QuoteData>>() {
                    @Override
                    public void call(List<QuoteData> quoteData) {
                        // Plates subscribe from start time 0, which subscribeKline accepts only
                        // because isPlate is true.
                        refreshKline(quoteData);
                    }

                    protected void refreshKline(List<QuoteData> quoteData) {
                        if (provider.category.isPlate) {
                            subscribeKline(lineType, 0, fqType);
                        }
                    }
                });

        // 将http得到的数据与socket数据合并
        Observable<List<QuoteData>> mergedKline;
        // Minute types add a socket minute-kline request that starts at the last HTTP bar, and the
        // two lists are merged. Other types use the HTTP result directly.
        if (ChartUtil2.isMinuteType(lineType)) {
            mergedKline = klineHttp.flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
                @Override
                public Observable<List<QuoteData>> call(final List<QuoteData> data) {
                    long beginTime;
                    final float close;
                    if (data != null && !data.isEmpty()) {
                        // Milliseconds are converted to seconds by integer division; for example,
                        // 90500 ms becomes 90 s.
                        beginTime = data.get(data.size() - 1).tradeDate.getMillis() / 1000;
                        close = data.get(data.size() - 1).close;
                    } else {
                        // With no HTTP data the socket request starts at 0 and its first row gets
                        // preClose 0.
                        beginTime = 0;
                        close = 0;
                    }
                    return requestMinuteKline(lineType, beginTime)
                            .map(new Func1<List<QuoteData>, List<QuoteData>>() {
                                @Override
                                public List<QuoteData> call(List<QuoteData> dataFromMin) {
                                    if (dataFromMin != null && !dataFromMin.isEmpty()) {
                                        // The first socket row continues from the last HTTP bar,
                                        // so its preClose is that bar's close.
                                        dataFromMin.get(0).preClose = close;
                                    }
                                    return LineCalculator.mergeByType(lineType, data, dataFromMin);
                                }
                            });
                }
            });
        } else {
            mergedKline = klineHttp;
        }

        //转换成QuoteDataList
        return mergedKline.map(new Func1<List<QuoteData>, QuoteDataList>() {
            @Override
            public QuoteDataList call(List<QuoteData> quoteDatas) {
                return provider.toQuoteDataList(quoteDatas);
            }
        });
    }

    /**
     * Incremental load. Without a last stored quote it returns an empty list and opens no
     * subscription. Otherwise it fetches bars from the last stored bar's time, fills preClose from
     * the stored data, and then resubscribes.
     */
    public Observable<QuoteDataList> queryKline(final LineType lineType, final FQType fqType) {
        QuoteData lastQuoteData = provider.getLastQuote(lineType, fqType);
        if (lastQuoteData == null) {
            return Observable.just(provider.emptyQuoteDataList());
        }

        return requestKlineHttp(lineType, fqType, lastQuoteData.tradeDate.getMillis() / 1000)
                .map(new Func1<List<QuoteData>, QuoteDataList>() {
                    @Override
                    public QuoteDataList call(List<QuoteData> quoteData) {
                        if (quoteData != null && !quoteData.isEmpty()) {
                            List<QuoteData> quoteCacheData = provider.getData(lineType, fqType);
                            ChartUtil2.fillPreClose(quoteData, quoteCacheData, QueryType.FUTURE);
                            return provider.toQuoteDataList(quoteData);
                        }
                        return provider.emptyQuoteDataList();
                    }
                })
                .doOnNext(new Action1<QuoteDataList>() {
                    @Override
                    public void call(QuoteDataList quoteDataList) {
                        resubscribeAfter(quoteDataList);
                    }

                    // The socket subscription starts at the newest bar known: the response tail,
                    // or else the stored last quote. With neither, latestTime stays 0 and
                    // subscribeKline subscribes only for plates.
                    protected void resubscribeAfter(QuoteDataList quoteDataList) {
                        long latestTime = 0;
                        if (quoteDataList.data != null && !quoteDataList.data.isEmpty()) {
                            QuoteData lastData = quoteDataList.data.get(quoteDataList.data.size() - 1);
                            latestTime = lastData.tradeDate.getMillis() / 1000;
                        } else {
                            QuoteData lastQuoteData = provider.getLastQuote(lineType, fqType);
                            if (lastQuoteData != null) {
                                latestTime = lastQuoteData.tradeDate.getMillis() / 1000;
                            }
                        }
                        subscribeKline(lineType, latestTime, fqType);
                    }
                });
    }

    /**
     * The previous subscription is cancelled before the early return, so a zero start time on a
     * non-plate leaves no kline subscription at all.
     */
    protected void subscribeKline(LineType lineType, long startTime, FQType fqType) {
        if (klineSubscription != null) {
            klineSubscription.unsubscribe();
        }

        if (startTime <= 0 && !provider.category.isPlate) {
            return;
        }

        int type = toPeriodCode(lineType);
        Stock stock = provider.category.getStock();
        // period codes from 10 upwards are day, week and month
        if (type >= 10) {
            // Day, week and month subscriptions take no start time, and shouldUseSocket is passed
            // through as a flag.
            klineSubscription = SocketApi.requestDayKlineDatas(stock, type, shouldUseSocket(), null);
        } else if (type > 0) {
            // Minute types get a stored socket subscription when shouldUseSocket holds, and a
            // one-off Rx request otherwise.
            if (shouldUseSocket()) {
                klineSubscription = SocketApi.requestMinuteKlineDatas(stock, type, startTime, true, null);
            } else {
                RxSocketApi.requestMinuteKlineDatas(stock, type, startTime)
                        .subscribe(new Observer<List<FdzqQuotation>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(List<FdzqQuotation> fdzqQuotations) {
                                handleMinBatch(fdzqQuotations);
                            }

                            protected void handleMinBatch(List<FdzqQuotation> fdzqQuotations) {
                            }
                        });
            }
        }
    }

    /**
     * Returns an empty list at once in both branches. Only non-NORMAL queries replace the minute
     * subscription, and its data then arrives through onMinDatas rather than through this
     * Observable.
     */
    protected Observable<QuoteDataList> requestMinData(QueryType queryType, LineType lineType, FQType fqType) {
        if (queryType == QueryType.NORMAL) {
            List<QuoteData> quotes = new ArrayList<>();
            return Observable.just(provider.toQuoteDataList(quotes));
        }
        if (minSubscription != null) {
            minSubscription.unsubscribe();
        }
        minSubscription = SocketApi.requestMinDatas(provider.category.getStock(), true, null);
        List<QuoteData> quotes = new ArrayList<>();
        return Observable.just(provider.toQuoteDataList(quotes));
    }

    /**
     * Socket minute klines for the given period from beginTime in seconds, converted to QuoteData
     * with the last row flagged as the live quote.
     */
    private Observable<List<QuoteData>> requestMinuteKline(LineType lineType, long beginTime) {
        int type = toPeriodCode(lineType);
        return RxSocketApi.requestMinuteKlineDatas(provider.category.getStock(), type, beginTime)
                .map(new Func1<List<FdzqQuotation>, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(List<FdzqQuotation> fdzqQuotations) {
                        return toQuoteDataFromMin(fdzqQuotations);
                    }

                    protected List<QuoteData> toQuoteDataFromMin(List<FdzqQuotation> fdzqQuotations) {
                        List<QuoteData> quotes = ChartUtil2.fromQuotations(fdzqQuotations);
                        if (quotes != null && !quotes.isEmpty()) {
                            quotes.get(quotes.size() - 1).quotePrice = true;
                        }
                        return quotes;
                    }
                });
    }

    /**
     * HTTP kline history from beginTime up to the current time, both in epoch seconds. A zero
     * beginTime is used for a full load.
     */
    protected Observable<List<QuoteData>> requestKlineHttp(LineType lineType, FQType fqType, long beginTime) {
        return HttpApiFactory.getFdzqApi().getKlineDatas(getMarket(), getCode(),
                toPeriodParam(lineType), beginTime, System.currentTimeMillis() / 1000, "-1500")
                .map(new Func1<Service.ResponseKline, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(Service.ResponseKline responseKline) {
                        return toKlineQuotes(responseKline);
                    }

                    protected List<QuoteData> toKlineQuotes(Service.ResponseKline resp) {
                        List<QuoteData> quoteDataList = new ArrayList<>();
                        if (resp.getKlineDataCount() > 0) {
                            QuoteData preData = null;
                            // Each bar's time is in seconds and is converted to milliseconds for
                            // DateTime.
                            for (KlineOuterClass.Kline kline : resp.getKlineDataList()) {
                                QuoteData data = new QuoteData();
                                data.high = (float) kline.getHigh();
                                data.open = (float) kline.getOpen();
                                data.low = (float) kline.getLow();
                                data.close = (float) kline.getClose();
                                data.volume = kline.getVolume();
                                data.tradeDate = new DateTime(kline.getTime() * 1000L);
                                // Each bar's preClose is the previous bar's close in the same
                                // response, so the first bar keeps QuoteData's default.
                                if (preData != null) {
                                    data.preClose = preData.close;
                                }
                                preData = data;
                                quoteDataList.add(data);
                            }
                        }
                        return quoteDataList;
                    }
                });
    }

    /**
     * Multi-day intraday data from time 0 up to the provider's current time in seconds. An empty
     * response gives an empty list.
     */
    private Observable<List<QuoteData>> requestMulDayTime(QueryType queryType, LineType lineType, FQType fqType) {
        return HttpApiFactory.getFdzqApi().getMulDayTimeDatas(getMarket(), getCode(),
                0, provider.currentTime().getMillis() / 1000)
                .map(new Func1<Service.ResponseMin, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(Service.ResponseMin resp) {
                        return toMinQuotes(resp);
                    }

                    protected List<QuoteData> toMinQuotes(Service.ResponseMin resp) {
                        List<QuoteData> quoteDataList = new ArrayList<>();
                        if (resp.getMinDataCount() > 0) {
                            List<FdzqQuotation> fdzqQuotations = FdzqUtils.handleMinResponse(resp);
                            quoteDataList = ChartUtil2.fromQuotations(fdzqQuotations);
                        }
                        return quoteDataList;
                    }
                });
    }

    /**
     * Because this is false, an index-loader check that finds this loader current lets
     * shouldUseSocket return true.
     */
    @Override
    public boolean isIndexLoader() {
        return false;
    }
}
