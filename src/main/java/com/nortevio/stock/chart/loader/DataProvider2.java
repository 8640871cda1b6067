/*
 * Keeps in-memory quote series for one category, keyed by adjustment type and line type, and fills
 * them from the local database or from the subclass's fetchQuoteDataList. load() throttles each
 * query/line/adjustment key, runs loadData on the io scheduler and hands the result to the
 * receiver on the computation scheduler. Fetched lists are merged into dataCache by
 * updateMemoryCache and written to the database on a shared background pool. A NORMAL load that
 * returns data chains a FUTURE load for the same pair. Most shared maps are guarded by the
 * instance lock. The newest pushed quote sets the clock that the freshness checks use.
 */
package com.nortevio.stock.chart.loader;

import android.text.TextUtils;
import android.util.Log;

import com.nortevio.stock.chart.db.KLineDataHelper;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.fdzq.data.GkpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class DataProvider2 implements QuoteSource {
    private static final String TAG = "DataProvider";
    /**
     * 用于异步写入数据库
     */
    private static ExecutorService ioExecutor = Executors.newCachedThreadPool();
    /**
     * Its id keys every database call; getCategoryInfo copies it when no fetched info exists for a
     * line type.
     */
    protected CategoryInfo category;  // 商品信息:id, code, name等
    /**
     * Set only by onQuote; while null, currentTime falls back to the device clock.
     */
    protected QuoteData latestQuote; // 商品的最新报价
    /**
     * Keyed by buildDataKey ("fqType_lineType"); lists are kept oldest first, which the merge
     * loops in updateMemoryCache rely on.
     */
    protected HashMap<String, List<QuoteData>> dataCache = new HashMap<>();
    /**
     * Filled only by NORMAL merges, one entry per line type whatever the adjustment type.
     */
    protected HashMap<LineType, CategoryInfo> categoryInfos = new HashMap<>();
    private QuoteSink receiver;
    private QuoteCallback quoteCallback;
    /**
     * Keyed by buildLoadKey; holds the last subscription per key so cancelLoad can stop it.
     */
    private HashMap<String, Subscription> subscriptions = new HashMap<>();
    /**
     * Start time of the running load per key; 0 marks a finished or cancelled load, so canLoad
     * lets the next one through at once.
     */
    private HashMap<String, Long> loadTimes = new HashMap<>();
    private List<GkpResponse.DataBean> gkpData;
    /**
     * Keyed by buildFqKey, so QFQ shares the HFQ flag; entries are only ever set to true.
     */
    private HashMap<String, Boolean> adjustedFlags = new HashMap<>();

    public DataProvider2(CategoryInfo category) {
        this.category = category;
    }

    public QuoteSink getReceiver() {
        return receiver;
    }

    public void setReceiver(QuoteSink receiver) {
        this.receiver = receiver;
    }

    public void setQuoteCallback(QuoteCallback quoteCallback) {
        this.quoteCallback = quoteCallback;
    }

    protected DateTime currentTime() {
        // Uses the pushed quote's trade date, so freshness follows market time rather than the
        // device clock once quotes arrive.
        return (latestQuote != null) ? latestQuote.tradeDate : DateTime.now();
    }

    public String getCategoryId() {
        // Falls back to the code when id is empty, and to an empty string with no category.
        return category != null ? (!TextUtils.isEmpty(category.id) ? category.id : category.getCode()) : "";
    }

    protected boolean isDataFresh(LineType lineType, FQType fqType) {
        // Both averaging types are judged only on the BFQ cache, whatever fqType is asked for.
        if (lineType == LineType.avg) {
            // Fresh while the first cached point is less than one day old.
            return (getDataSize(lineType, FQType.BFQ) != 0 && getFirstDate(lineType, FQType.BFQ)
                    .plusDays(1)
                    .isAfter(currentTime()));
        }

        if(lineType == LineType.avg5d) {
            // Fresh until the end of the day after the last cached point, taken at hour 23 plus
            // one day.
            return (getDataSize(lineType, FQType.BFQ) != 0 && getLastDate(lineType, FQType.BFQ).withHourOfDay(23)
                    .plusDays(1)
                    .isAfter(currentTime()));
        }

        // Any cached list counts as fresh for the other types, so memory is preferred to the
        // database.
        if (getDataSize(lineType, fqType) > 0) {
            return true;
        }

        if (KLineDataHelper.getInstance().countKLines(category.id, lineType, fqType) == 0) {
            return false;
        }

        QuoteData latestData = KLineDataHelper.getInstance().getLatestQuoteData(category.id, lineType, fqType);
        if (latestData == null) {
            return false;
        }

        // A minute series from the database stays fresh for one day. For other types the allowed
        // age in days is the type's spacing times 60 divided by the daily spacing, with a floor of
        // 1; a type with the same spacing as k1d gets 60 days.
        if (ChartUtil2.isMinuteType(lineType)) {
            return latestData.tradeDate.plusDays(1).isAfter(currentTime());
        }

        /**
         * 判断当前数据是否新鲜，超过一个点超时需要重新请求
         */
        //计算两次信息间间隔，单位分钟
        int between = lineType.minutesOfAdjacentData;

        //间隔多少天，至少1天
        between = Math.max(1, between * 60 / LineType.k1d.minutesOfAdjacentData);

        //数据时间加上相差时间，看看是否晚于现在
        return latestData.tradeDate.plusDays(between).isAfter(currentTime());
    }

    /**
     * Throttled and cancellable entry point. It records the start time before subscribing, so a
     * second call within the window is refused by canLoad. Both the success and error paths reset
     * the time to 0 under the instance lock, because they run on scheduler threads.
     */
    @Override
    public final synchronized void load(final LineType lineType, final QueryType queryType, final FQType fqType) {
        if (!canLoad(lineType, queryType, fqType)) {
            return;
        }

        //cancel previous load here
        cancelLoad(queryType, lineType, fqType);

        final long curTime = System.currentTimeMillis();
        final String loadKey = buildLoadKey(queryType, lineType, fqType);
        loadTimes.put(loadKey, curTime);

        // Observable.just(null) defers loadData, including its database reads, onto the io
        // scheduler instead of the calling thread.
        Subscription subscription = Observable.just(null)
                .flatMap(new Func1<Object, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Object o) {
                        return loadData(queryType, lineType, fqType);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Subscriber<List<QuoteData>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(List<QuoteData> quoteDatas) {
                        handleResult(quoteDatas);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the throttle is cleared and the receiver is asked to request
                        // quotes itself; the catch keeps a throwing receiver from escaping
                        // onError.
                        try {
                            throwable.printStackTrace();
                            synchronized (DataProvider2.this) {
                                loadTimes.put(loadKey, 0L);
                            }
                            notifyLoadStart(lineType, queryType, fqType);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }

                    // A null result is passed on as well, which reaches the receiver but stops the
                    // FUTURE chaining in notifyDataReceived.
                    void handleResult(List<QuoteData> result) {
                        synchronized (DataProvider2.this) {
                            loadTimes.put(loadKey, 0L);
                        }
                        notifyDataReceived(result, lineType, queryType, fqType);
                    }
                });
        // Replaces the previous subscription for this key, which cancelLoad already stopped.
        subscriptions.put(loadKey, subscription);
    }

    protected final Observable<List<QuoteData>> loadData(QueryType queryType, final LineType lineType, final FQType fqType) {
        // The local path is taken only for NORMAL queries with fresh data and ready gap data;
        // HISTORY and FUTURE always fetch.
        if (queryType == QueryType.NORMAL && isDataFresh(lineType, fqType) && isGkpReady(lineType)) {
            Log.i(TAG, "loadData use cache, loadDatakey: " + buildLoadKey(queryType, lineType, fqType));
            return loadFromDb(lineType, fqType);
        }

        Observable<QuoteDataList> fetcher = fetchQuoteDataList(queryType, lineType, fqType);
        if (fetcher != null) {
            // Storing runs in doOnNext before the map, so the cache already holds the merged list
            // when the receiver is told.
            return fetcher.doOnNext(new Action1<QuoteDataList>() {
                @Override
                public void call(QuoteDataList loaded) {
                    if (shouldStore(lineType, queryType, fqType)) {
                        storeQuoteData(loaded, queryType, lineType, fqType);
                    }
                }
            }).map(new Func1<QuoteDataList, List<QuoteData>>() {
                @Override
                public List<QuoteData> call(QuoteDataList quoteDataList) {
                    return quoteDataList.data;
                }
            });
        }
        // With no fetcher the subscriber gets a single null, so the throttle resets and no FUTURE
        // load follows.
        return Observable.just(null);
    }

    private boolean isGkpReady(LineType lineType) {
        // Returns false only for an individual HS stock that shows gap data on the k1d line while
        // gkpData is still null, which forces a network fetch.
        if (category != null && category.type == CategoryInfo.HS_TYPE) {
            if (QuotationTypeResolver.resolve(category.id) == QuotationType.INDIVIDUAL && category.showGkp) {
                if (LineType.k1d.equals(lineType)) {
                    if (gkpData == null) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public List<GkpResponse.DataBean> getGkpData() {
        return gkpData;
    }

    public void setGkpData(List<GkpResponse.DataBean> gkpData) {
        this.gkpData = gkpData;
    }

    protected Observable<List<QuoteData>> loadFromDb(LineType lineType, FQType fqType) {
        //如果没有数据的时候需要从db读取数据
        if (getData(lineType, fqType) == null || getData(lineType, fqType).isEmpty()) {
            // HS daily types load both BFQ and HFQ, whatever fqType is asked for. The return value
            // is the cache entry for the requested pair and may be null.
            if (category.type == CategoryInfo.HS_TYPE && ChartUtil2.isDailyType(lineType)) {
                applyQuoteList(KLineDataHelper.getInstance().getKlineData(category.id, lineType, FQType.BFQ), lineType, FQType.BFQ);
                applyQuoteList(KLineDataHelper.getInstance().getKlineData(category.id, lineType, FQType.HFQ), lineType, FQType.HFQ);
            } else {
                applyQuoteList(KLineDataHelper.getInstance().getKlineData(category.id, lineType, fqType), lineType, fqType);
            }
        }
        return Observable.just(getData(lineType, fqType));
    }

    private void applyQuoteList(QuoteDataList quoteDataList, LineType lineType, FQType fqType) {
        if (quoteDataList != null) {
            // Fills preClose before caching, then replaces the cached list as a NORMAL load would.
            ChartUtil2.fillPreClose(quoteDataList.data, null, QueryType.NORMAL);
            updateMemoryCache(quoteDataList, QueryType.NORMAL, lineType, fqType);
        }
    }

    /**
     * every data type has a own load pool,
     * in a load pool, if an load request is executed, no more load request within 10 seconds
     */
    protected synchronized boolean canLoad(LineType lineType, QueryType queryType, FQType fqType) {
        // For example, a load starting at 0 s blocks the same key until just after 10 s, unless it
        // finishes or is cancelled first, which resets its time to 0. Math.abs also lets a load
        // through when the stored time is later than now.
        final long curTime = System.currentTimeMillis();
        final String loadKey = buildLoadKey(queryType, lineType, fqType);
        Long exeTime = loadTimes.get(loadKey);
        boolean canLoad = (exeTime == null) || (Math.abs(curTime - exeTime) > 10 * 1000);
        if ((queryType == QueryType.HISTORY || queryType == QueryType.FUTURE)) {
            // HISTORY and FUTURE only extend an existing series, so they wait until a list is
            // cached for the pair.
            canLoad = canLoad && getData(lineType, fqType) != null;
        }
        Log.i(TAG, "---canLoading: " + canLoad + ", loadDatakey: " + loadKey);
        return canLoad;
    }

    protected final void storeQuoteData(final QuoteDataList quoteDataList, final QueryType queryType, final LineType lineType, final FQType fqType) {
        // Null input is ignored, so neither the cache nor the database changes.
        if (quoteDataList == null || quoteDataList.data == null) {
            return;
        }
        if (queryType == QueryType.HISTORY) {
            // 历史数据设置是否更新的标记位
            updateAdjustedFlag(quoteDataList.data, lineType, fqType);
        }
        // make a copy, for asynchronous saving
        final QuoteDataList copy = quoteDataList.copy();
        // The copy is taken first because the HISTORY and FUTURE merges append cached rows into
        // quoteDataList.data in place.
        updateMemoryCache(quoteDataList, queryType, lineType, fqType);
        saveToDb(copy, queryType, lineType, fqType);
    }

    private void updateAdjustedFlag(List<QuoteData> historyData, LineType lineType, FQType fqType) {
        // Only HS daily BFQ and HFQ series are flagged. The flag is set when either list is empty
        // or both first dates match; it is left alone when the first dates differ.
        if (category.type == CategoryInfo.HS_TYPE && ChartUtil2.isDailyType(lineType) && (fqType == FQType.BFQ || fqType == FQType.HFQ)) {
            QuoteData historyFirst = (historyData != null && !historyData.isEmpty()) ? historyData.get(0)
                    : null;
            List<QuoteData> memoryList = getData(lineType, fqType);
            QuoteData memoryFirst = (memoryList != null && !memoryList.isEmpty()) ? memoryList.get(0) : null;
            if ((historyFirst != null && memoryFirst != null) && !historyFirst.tradeDate.equals(memoryFirst.tradeDate)) {
                // do nothing
            } else {
                adjustedFlags.put(buildFqKey(lineType, fqType), true);
            }
        }
    }

    protected String buildFqKey(LineType lineType, FQType fqType) {
        // Folds QFQ onto HFQ, so both adjustment types read and write one flag.
        return lineType.value + "_" + (fqType == FQType.QFQ ? FQType.HFQ : fqType);
    }

    protected void saveToDb(final QuoteDataList dataList, final QueryType queryType, final LineType lineType, final FQType fqType) {
        // Writes run on the static pool shared by all providers, so the caller never waits on the
        // database and write order between calls is not fixed.
        ioExecutor.submit(new Runnable() {
            @Override
            public void run() {
                switch (queryType) {
                    case NORMAL:
                        KLineDataHelper.getInstance().saveOrUpdate(dataList, category.id, lineType, fqType);
                        break;
                    case HISTORY:
                        KLineDataHelper.getInstance().addQuoteData(dataList.data, category.id, lineType, fqType, queryType);
                        break;
                    case FUTURE:
                        KLineDataHelper.getInstance().addQuoteData(dataList.data, category.id, lineType, fqType, queryType);
                        break;
                }
            }
        });
    }

    protected synchronized void updateMemoryCache(QuoteDataList list, QueryType queryType, LineType lineType, FQType fqType) {
        //更新数据缓存
        List<QuoteData> newData = list.data;
        switch (queryType) {
            case NORMAL:
                // NORMAL replaces the series and the category info outright.
                dataCache.put(buildDataKey(lineType, fqType), newData);
                categoryInfos.put(lineType, list.info);
                break;
            case HISTORY:
                if (newData.isEmpty()) {
                    break;
                }

                List<QuoteData> history = dataCache.get(buildDataKey(lineType, fqType));
                // History against an empty cache becomes the whole series.
                if (history == null || history.size() <= 0) {
                    dataCache.put(buildDataKey(lineType, fqType), newData);
                    break;
                }
                QuoteData lastNew = newData.get(newData.size() - 1);
                int lastIndex = 0; // mark the last added data
                int index = 0;
                // Counts the cached rows dated on or before the last new row, stopping at the
                // first later one. For new [d1,d2,d3] and cache [d3,d4,d5], lastIndex becomes 1:
                // d4 gets d3's close as preClose and the result is [d1,d2,d3,d4,d5].
                for (index = 0; index < history.size(); index++) {
                    QuoteData old = history.get(index);
                    if (!old.tradeDate.isAfter(lastNew.tradeDate)) {
                        lastIndex++;
                        continue;
                    }

                    break;
                }
                if (lastIndex < history.size()) {
                    QuoteData recalc = history.get(lastIndex);
                    // This changes the cached object itself, so earlier holders of the old list
                    // see the new preClose.
                    recalc.preClose = lastNew.close;
                    newData.addAll(history.subList(lastIndex, history.size()));
                }
                dataCache.put(buildDataKey(lineType, fqType), newData);
                break;
            case FUTURE:
                if (newData.isEmpty()) {
                    break;
                }

                List<QuoteData> future = dataCache.get(buildDataKey(lineType, fqType));
                // Copies the cached list so that dropping the unfinished bar does not change the
                // list that readers still hold.
                future = (future == null) ? null : new ArrayList<>(future);

                // 去掉最后一根未完成的周线/月线
                removeUnfinishedBar(future, lineType);

                if (future != null) {
                    int count = future.size();
                    QuoteData firstNew = newData.get(0);
                    // Counts the cached rows dated strictly before the first new row, then puts
                    // them in front of the new rows. For cache [d1,d2,d3] and new [d3,d4], count
                    // is 2 and the result is [d1,d2,d3,d4].
                    for (index = future.size() - 1; index >= 0; index--) {
                        QuoteData old = future.get(index);
                        if (!old.tradeDate.isBefore(firstNew.tradeDate)) {
                            count--;
                            continue;
                        }
                        break;
                    }
                    newData.addAll(0, future.subList(0, count));
                }
                dataCache.put(buildDataKey(lineType, fqType), newData);
                break;
        }
    }

    private void removeUnfinishedBar(List<QuoteData> futureList, LineType lineType) {
        // Only for HS weekly and monthly lines, and only on the copy; the last cached bar is
        // dropped so the refetched one replaces it.
        if (category.type == CategoryInfo.HS_TYPE && (lineType == LineType.k1w || lineType == LineType.k1M)) {
            if (futureList == null || futureList.isEmpty()) {
                return;
            }
            futureList.remove(futureList.size() - 1);
        }
    }

    protected void notifyLoadStart(LineType lineType, QueryType queryType, FQType fqType) {
        // Reads the field once into a local, so the null check and the call use the same receiver
        // even if setReceiver runs between them.
        QuoteSink receiver = this.receiver;
        if (receiver != null) {
            receiver.requestQuotes(category.id, lineType, queryType, fqType);
        }
    }

    protected void notifyDataReceived(List<QuoteData> quotes, LineType lineType, QueryType queryType, FQType fqType) {
        QuoteSink receiver = this.receiver;
        if (receiver != null) {
            Log.i(TAG, "---notifyReceiverData: lineType： " + lineType + ", queryType: " + queryType + ", fqType: " + fqType);
            receiver.deliverQuotes(quotes, category.id, lineType, queryType, fqType);
            //正常数据加载完成后，继续加载后续数据
            if (queryType == QueryType.NORMAL && quotes != null) {
                load(lineType, QueryType.FUTURE, fqType);
            }
        }
    }

    /**
     * {@link QuoteSource#onQuote(QuoteData)}
     */
    @Override
    public void onQuote(QuoteData quote) {
        // Marks the quote as a live price before it becomes the clock for currentTime.
        quote.quotePrice = true;
        this.latestQuote = quote;
        notifyLatestQuote(quote);
    }

    protected void notifyLatestQuote(QuoteData quote) {
        if (quoteCallback != null) {
            quoteCallback.receive(quote);
        }
    }

    protected abstract Observable<QuoteDataList> fetchQuoteDataList(QueryType queryType, LineType lineType, FQType fqType);

    protected boolean shouldStore(LineType lineType, QueryType queryType, FQType fqType) {
        return true;
    }

    protected String buildLoadKey(QueryType queryType, LineType lineType, FQType fqType) {
        // Includes the query type, so NORMAL, HISTORY and FUTURE loads of one series are throttled
        // and cancelled separately.
        return queryType + "_" + lineType + "_" + fqType;
    }

    protected final String buildDataKey(LineType lineType, FQType fqType) {
        // Leaves out the query type, so all three query types merge into one cached list per pair.
        return fqType + "_" + lineType;
    }

    public final int getDataSize(LineType lineType, FQType fqType) {
        List<QuoteData> data = getData(lineType, fqType);
        return data == null ? 0 : data.size();
    }

    /**
     * Synchronized so that readers never see the map while updateMemoryCache is changing it; the
     * list itself is returned without copying.
     */
    public final synchronized List<QuoteData> getData(LineType lineType, FQType fqType) {
        return dataCache.get(buildDataKey(lineType, fqType));
    }

    public abstract List<QuoteData> queryQuotes(LineType lineType, FQType fqType);

    public final QuoteData getFirstQuote(LineType lineType, FQType fqType) {
        List<QuoteData> data = getData(lineType, fqType);
        if (data != null && data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    public final QuoteData getLastQuote(LineType lineType, FQType fqType) {
        List<QuoteData> data = getData(lineType, fqType);
        if (data == null || data.isEmpty()) {
            return null;
        }
        return data.get(data.size() - 1);
    }

    public final DateTime getLastDate(LineType lineType, FQType fqType) {
        QuoteData lastQuote = getLastQuote(lineType, fqType);
        return (lastQuote == null) ? null : lastQuote.tradeDate;
    }

    public final DateTime getFirstDate(LineType lineType, FQType fqType) {
        QuoteData firstQuote = getFirstQuote(lineType, fqType);
        return (firstQuote == null) ? null : firstQuote.tradeDate;
    }

    public final long toEpochSeconds(DateTime date) {
        // A null date gives 0.
        return date == null ? 0 : date.getMillis() / 1000;
    }

    public final QuoteData findQuoteAt(LineType lineType, FQType fqType, DateTime date) {
        return ChartUtil2.findLastBefore(getData(lineType, fqType), date);
    }

    public final QuoteData findQuoteAfter(LineType lineType, FQType fqType, DateTime date) {
        return ChartUtil2.findFirstAfter(getData(lineType, fqType), date);
    }

    public final List<QuoteData> getQuotesSince(LineType lineType, FQType fqType, DateTime date) {
        return ChartUtil2.getDataAfter(getData(lineType, fqType), date);
    }

    public synchronized CategoryInfo getCategoryInfo(LineType lineType) {
        CategoryInfo info = categoryInfos.get(lineType);
        if (info == null) {
            // With no fetched info, the fallback is a copy of category tagged with this line type
            // and is not stored.
            info = category.copy();
            info.lineType = lineType;
        }
        // preClose always comes from category; when a stored info is returned, this line also
        // changes the stored object.
        info.preClose = category.preClose;
        return info;
    }

    protected synchronized void cancelLoad(QueryType queryType, LineType lineType, FQType fqType) {
        String loadKey = buildLoadKey(queryType, lineType, fqType);
        // Resetting the time lets the replacing load pass canLoad at once.
        if (subscriptions.get(loadKey) != null) {
            subscriptions.get(loadKey).unsubscribe();
            loadTimes.put(loadKey, 0L);
        }
    }

    protected synchronized void cancelAllLoads() {
        // Subscriptions stay in the map after unsubscribing, and every throttle entry is dropped.
        for (String loadKey : subscriptions.keySet()) {
            if (subscriptions.get(loadKey) != null) {
                subscriptions.get(loadKey).unsubscribe();
            }
        }
        loadTimes.clear();
    }

    /**
     * 数据源无效，重新加载数据
     */
    public void invalidate(LineType lineType, FQType fqType) {
        // Only the cache entry is dropped under the lock; the reload request is made outside it.
        // Unlike the notify methods, this calls the receiver without a null check, so a receiver
        // must be set first.
        synchronized (this) {
            dataCache.remove(buildDataKey(lineType, fqType));
        }

        this.receiver.requestLoad(lineType, fqType);
    }

    public synchronized void clearAll() {
        // adjustedFlags, gkpData and subscriptions are kept.
        dataCache.clear();
        categoryInfos.clear();
        loadTimes.clear();
    }

    /**
     * 判断是否是更新过的历史数据
     *
     * @param lineType 请求的LineType
     * @param fqType   请求的FqType
     * @return true 更新
     */
    public boolean hasAdjustedFlag(LineType lineType, FQType fqType) {
        // An absent key reads as false.
        return adjustedFlags.get(buildFqKey(lineType, fqType)) == null ? false : adjustedFlags.get(buildFqKey(lineType, fqType));
    }
}
