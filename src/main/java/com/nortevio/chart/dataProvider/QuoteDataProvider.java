/*
 * Base provider for one category's quote bars. loadData serves a NORMAL request from the database
 * when hasValidCacheForNormal allows and then chains a FUTURE load; otherwise it applies a
 * two-second duplicate guard, cancels the previous request with the same key, fetches through the
 * subclass's fetchData, tops up short k-line results with history, filters and fixes the bars
 * against memory, writes a copy to the database, and on the computation scheduler stores the bars
 * in memory and notifies a weakly held listener. Memory reads go to KLineMemoryCacheImpl and
 * average data to AvgMemoryCache. Request state sits in two concurrent maps sharing getKey keys.
 */
package com.nortevio.chart.dataProvider;

import com.nortevio.chart.db.IKlineDbCache;
import com.nortevio.chart.memory.AvgMemoryCache;
import com.nortevio.chart.memory.IKLineMemoryCache;
import com.nortevio.chart.memory.KLineMemoryCacheImpl;
import com.nortevio.chart.model.AverageQuoteData;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.retrofitadapter2.HttpResultObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

public abstract class QuoteDataProvider implements DataProvider, IKLineMemoryCache {

    /**
     * Weakly held so a cached provider does not keep its listener alive; once the listener is
     * collected, notifications are dropped.
     */
    private WeakReference<DataProviderListener> dataProviderListener;
    protected final String TAG;
    protected final String categoryId;
    /**
     * Holds the in-flight observer per key so a newer request of the same kind, or unsubscribe(),
     * can dispose it.
     */
    private Map<String, Disposable> subscriptionMap = new ConcurrentHashMap<>();
    /**
     * Start time in ms of the current request per key; set to 0 on success, failure or cancel so
     * the next request passes the guard.
     */
    private Map<String, Long> fetchFlagMap = new ConcurrentHashMap<>();
    /**
     * Plain HashMap, not concurrent; entries become true after a 500 history response or a
     * duplicate week/month boundary, and nothing in this class sets them back.
     */
    private HashMap<LineType, Boolean> disableFetchHistory = new HashMap<>();

    private IKlineDbCache klineDbCache;
    /**
     * Limits both when database data counts as a usable NORMAL cache and, in
     * ChartQuoteDataProvider, how far history is fetched.
     */
    static final int MAX_DB_DATA_SIZE = 1500;

    private IKLineMemoryCache kLineMemoryCache;

    private AvgMemoryCache avgMemoryCache;

    public QuoteDataProvider(String categoryId, IKlineDbCache klineDbCache) {
        // The hex hash code is appended so log lines from different instances of the same class
        // can be told apart.
        this.TAG = this.getClass().getSimpleName() + Integer.toHexString(hashCode());
        this.categoryId = categoryId;
        this.klineDbCache = klineDbCache;
        this.kLineMemoryCache = new KLineMemoryCacheImpl();
        this.avgMemoryCache = new AvgMemoryCache();
    }

    protected DataProviderListener getDataProviderListener() {
        if (dataProviderListener == null) {
            return null;
        }
        return dataProviderListener.get();
    }

    @Override
    public List<QuoteData> getQuoteData(LineType lineType) {
        return kLineMemoryCache.getQuoteData(lineType);
    }

    @Override
    public void clearData(LineType lineType) {
        kLineMemoryCache.clearData(lineType);
    }

    @Override
    public CategoryInfo getCategoryInfo(LineType lineType) {
        return kLineMemoryCache.getCategoryInfo(lineType);
    }

    @Override
    public QuoteData getFirstQuoteData(LineType lineType) {
        return kLineMemoryCache.getFirstQuoteData(lineType);
    }

    @Override
    public QuoteData getLastQuoteData(LineType lineType) {
        return kLineMemoryCache.getLastQuoteData(lineType);
    }

    public int getDataSize(LineType lineType) {
        return getQuoteData(lineType).size();
    }

    public DateTime getFirstDateTime(LineType lineType) {
        List<QuoteData> data = getQuoteData(lineType);
        // Returns null for a null or empty list; ChartQuoteDataProvider then falls back to now.
        return (data == null || data.isEmpty()) ? null : data.get(0).tradeDate;
    }

    public void setDataProviderListener(DataProviderListener dataProviderListener) {
        this.dataProviderListener = new WeakReference<DataProviderListener>(dataProviderListener);
    }

    /**
     * 是否允许发起行情请求
     */
    protected boolean canFetchData(LineType lineType, QueryType queryType) {
        // With the flag reset to 0 on completion, the guard only blocks a key whose request
        // started within the last 2000 ms and has not finished: a request at t = 10 000 blocks
        // repeats until t = 12 001, and Math.abs also lets through a clock that moved back by more
        // than 2 s.
        long current = System.currentTimeMillis();
        //防重复请求
        Long last = fetchFlagMap.get(getKey(queryType, lineType));
        boolean result = (last == null || Math.abs(current - last) > 2000);

        if (queryType == QueryType.HISTORY || queryType == QueryType.FUTURE) {
            // History and future only extend existing data, so they need at least one cached bar.
            return result && getDataSize(lineType) > 0;
        }

        return result;
    }


    public boolean canFetchHistory(LineType cacheType) {
        Boolean disable = disableFetchHistory.get(cacheType);
        // Once disabled, history for that line type is refused for the life of the provider;
        // loadData itself does not read this flag, so callers check it here first.
        return (disable == null || !disable) && canFetchData(cacheType, QueryType.HISTORY);
    }


    @Override
    public final void loadData(final LineType lineType, final QueryType queryType) {
        // This path skips canFetchData, the fetch flag and the subscription map entirely.
        if (queryType == QueryType.NORMAL && hasValidCacheForNormal(lineType)) {
            //如果有可用的缓存，直接读取缓存数据并且拉取未来数据
            Observable.create(new ObservableOnSubscribe<List<QuoteData>>() {
                @Override
                public void subscribe(ObservableEmitter<List<QuoteData>> e) throws Exception {
                    try {
                        // The database is read only when memory is empty, so bars already in
                        // memory win over stored ones.
                        if (getQuoteData(lineType) == null || getQuoteData(lineType).isEmpty()) {
                            QuoteDataList klineData = klineDbCache.getKlineData(categoryId, lineType);
                            cacheMemoryData(klineData, QueryType.NORMAL, lineType);
                        }
                        e.onNext(getQuoteData(lineType));
                    } catch (Throwable throwable) {
                        // tryOnError routes database failures to onFailed instead of throwing on
                        // the I/O thread.
                        e.tryOnError(throwable);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(new HttpResultObserver<List<QuoteData>>() {
                        @Override
                        protected void onFailed(RetrofitException retrofitException) {
                            notifyError(retrofitException, lineType, queryType);
                        }

                        @Override
                        protected void onSuccess(List<QuoteData> data) {
                            notifyReceiverData(data, lineType, queryType);
                            YtxLog.debugWithTag(TAG, String.format("===loadData, load future data because has normal, categoryId:%s", categoryId));
                            // The FUTURE call takes the network path below and passes canFetchData
                            // only if the cache load left at least one bar in memory.
                            loadData(lineType, QueryType.FUTURE);
                        }
                    });
            return;
        }

        if (!canFetchData(lineType, queryType)) {
            YtxLog.info("=====QuoteDataProvider: canFetchData is false" + "=====QueryType: " + queryType.value);
            return;
        }

        //取消已有的同类型请求
        unsubscribe(queryType, lineType);
        //全量更新清空均线
        if (queryType == QueryType.NORMAL) {
            clearAverageQuoteData();
        }

        Observable<QuoteDataList> networkObservable = fetchData(queryType, lineType);
        // An unknown category stops here after the older request was already cancelled, with no
        // callback to the listener.
        if (networkObservable == null) {
            return;
        }

        final long t = System.currentTimeMillis();
        // Recorded before subscribing, so a second identical call within 2 s is rejected.
        fetchFlagMap.put(getKey(queryType, lineType), t);
        final HttpResultObserver<QuoteDataList> observer = new HttpResultObserver<QuoteDataList>() {
            @Override
            protected void onFailed(RetrofitException retrofitException) {
                // Reset so a retry may start at once.
                fetchFlagMap.put(getKey(queryType, lineType), 0l);
                //从网络上拉取历史当接口返回500，那么本地不再拉取
                if (retrofitException.getResponse() != null && retrofitException.getResponse().code() == 500 && queryType == QueryType.HISTORY) {
                    disableFetchHistory(lineType);
                }
                notifyError(retrofitException, lineType, queryType);
            }

            @Override
            protected void onSuccess(QuoteDataList data) {
                YtxLog.debugWithTag(TAG, String.format("===loadData success: queryType:%s, lineType:%s", queryType.value, lineType.value));
                // Memory gets the whole QuoteDataList, while the listener gets only its data list,
                // or null.
                fetchFlagMap.put(getKey(queryType, lineType), 0l);
                cacheMemoryData(data, queryType, lineType);
                List<QuoteData> data1 = data == null ? null : data.data;
                notifyReceiverData(data1, lineType, queryType);
            }
        };

        networkObservable.flatMap(new Function<QuoteDataList, ObservableSource<QuoteDataList>>() {
            @Override
            public ObservableSource<QuoteDataList> apply(final QuoteDataList quoteDataList) throws Exception {
                // An empty or null response becomes an error, so the listener sees onError rather
                // than an empty list.
                if (quoteDataList == null || quoteDataList.data == null || quoteDataList.data.isEmpty()) {
                    return Observable.error(new Exception("error to fetch kline data return null"));
                }

                // For a k-line NORMAL result under 66 bars, say 40, history ending at the first
                // bar's time in seconds is fetched and zipped with it; an error from either source
                // fails the whole request.
                boolean needLoadHistory = LineType.isKlineType(lineType)
                        && queryType == QueryType.NORMAL
                        && quoteDataList.data.size() < 66;
                if (needLoadHistory) {//如果请求到的条数小于66条，那么补拉历史数据
                    long firstTradeTime = quoteDataList.data.get(0).tradeDate.getMillis() / 1000;
                    return Observable.just(quoteDataList).zipWith(fetchHistoryData(categoryId, lineType, firstTradeTime),
                            new BiFunction<QuoteDataList, QuoteDataList, QuoteDataList>() {
                                @Override
                                public QuoteDataList apply(QuoteDataList quoteDataList, QuoteDataList historyDataList) throws Exception {
                                    if (historyDataList == null || historyDataList.data == null || historyDataList.data.isEmpty()) {
                                        return quoteDataList;
                                    }
                                    // Bars of the same trading day are removed from history, then
                                    // history is prepended so the list stays oldest first; an
                                    // empty history leaves the result unchanged.
                                    QuoteDataUtil.filterSameTradingDay(quoteDataList.data, historyDataList.data, lineType, QueryType.HISTORY);
                                    quoteDataList.data.addAll(0, historyDataList.data);
                                    return quoteDataList;
                                }
                            });
                } else {
                    return Observable.just(quoteDataList);
                }
            }
        }).map(new Function<QuoteDataList, QuoteDataList>() {
            @Override
            public QuoteDataList apply(QuoteDataList quoteDataList) throws Exception {
                if (quoteDataList == null) {
                    return null;
                }
                //周月线：历史数据最后一条与缓存第一条重复时去掉，并不再拉取历史
                filterDisableFetchHistory(quoteDataList, lineType, queryType);
                List<QuoteData> cacheData = getQuoteData(lineType);
                // Filtering against the current memory list and fixMinData both run before
                // caching, so memory and database only ever receive the adjusted list.
                QuoteDataUtil.filterSameTradingDay(cacheData, quoteDataList.data, lineType, queryType);
                quoteDataList.data = QuoteDataUtil.fixMinData(cacheData, quoteDataList.data, categoryId, lineType, queryType);
                return quoteDataList;
            }
        }).doOnNext(new Consumer<QuoteDataList>() {
            @Override
            public void accept(QuoteDataList quoteDataList) throws Exception {
                if (quoteDataList == null) {
                    return;
                }
                // The database receives copy() rather than the list later stored in memory and
                // handed to the listener.
                cacheDBData(quoteDataList.copy(), lineType, queryType);
            }
        }).observeOn(Schedulers.computation())
                .subscribe(observer);
        subscriptionMap.put(getKey(queryType, lineType), observer);
    }

    private void filterDisableFetchHistory(QuoteDataList quoteDataList, LineType lineType, QueryType queryType) {
        if (queryType != QueryType.HISTORY) {
            return;
        }
        if (quoteDataList == null || quoteDataList.data == null || quoteDataList.data.isEmpty()) {
            return;
        }
        // Applies only to HISTORY responses for k1w and k1M: if the newest history bar has the
        // same tradeDate as the oldest cached bar, that bar is dropped and history is switched
        // off, since the response reached no earlier period.
        boolean isWeekOrMonth = lineType == LineType.k1w || lineType == LineType.k1M;
        if (isWeekOrMonth) {
            QuoteData firstData = getFirstQuoteData(lineType);
            if (firstData == null) {
                return;
            }
            DateTime firstTime = firstData.tradeDate;
            QuoteData lastData = quoteDataList.data.get(quoteDataList.data.size() - 1);
            if (lastData.tradeDate.isEqual(firstTime)) {
                quoteDataList.data.remove(quoteDataList.data.size() - 1);
                disableFetchHistory(lineType);
            }
        }
    }

    private void disableFetchHistory(LineType lineType) {
        disableFetchHistory.put(lineType, true);
    }

    /**
     * 从网络（或本地接口）获取需要的数据
     */
    protected abstract Observable<QuoteDataList> fetchData(QueryType queryType, LineType cacheType);

    /**
     * 向前拉取历史数据
     */
    protected abstract Observable<QuoteDataList> fetchHistoryData(String categoryId, LineType lineType, long endTime);


    @Override
    public void cacheMemoryData(QuoteDataList klineData, QueryType queryType, LineType lineType) {
        kLineMemoryCache.cacheMemoryData(klineData, queryType, lineType);
    }

    @Override
    public void append(LineType lineType, List<QuoteData> quoteData) {
        kLineMemoryCache.append(lineType, quoteData);
    }

    @Override
    public Observable<Boolean> fixAndAppendData(LineType lineType, String categoryId, List<QuoteData> quoteData) {
        return kLineMemoryCache.fixAndAppendData(lineType, categoryId, quoteData);
    }

    /**
     * ChartQuoteDataProvider overrides this to skip avg line types.
     */
    protected void cacheDBData(QuoteDataList klineData, LineType lineType, QueryType queryType) {
        klineDbCache.cache(klineData, categoryId, lineType, queryType);
    }

    protected void notifyError(RetrofitException retrofitException, LineType lineType, QueryType queryType) {
        // Both notify methods do nothing when no listener was set or it has been collected.
        if (getDataProviderListener() != null) {
            getDataProviderListener().onError(retrofitException, categoryId, lineType, queryType);
        }
    }

    protected void notifyReceiverData(List<QuoteData> data, LineType lineType, QueryType queryType) {
        if (getDataProviderListener() != null) {
            getDataProviderListener().onReceiverData(data, categoryId, lineType, queryType);
        }
    }

    /**
     * 判断normal请求是否需要读取本地缓存
     */
    protected boolean hasValidCacheForNormal(LineType lineType) {
        // An avg cache is valid only when memory is non-empty and its first bar is not before the
        // TimerAxis open time; with no TimerAxis for the category it is never valid.
        if (lineType == LineType.avg) {
            int size = getDataSize(lineType);
            TimerAxis timerAxis = TimerAxis.getTimerAxis(categoryId);
            if (timerAxis == null) return false;

            return size != 0 && !getFirstQuoteData(lineType).tradeDate.isBefore(timerAxis.getOpenTime());
        } else {
            int dbDataSize = klineDbCache.count(categoryId, lineType);
            // The database must hold between 1 and 1500 bars for the line type.
            if (dbDataSize == 0 || dbDataSize > MAX_DB_DATA_SIZE) {
                return false;
            }
            //缓存数据的完整性判断
            QuoteData last = klineDbCache.getLastedData(categoryId, lineType);
            if (last == null) {
                return false;
            }
            // k1d, k1w and k1M accept any stored last bar.
            if (lineType == LineType.k1d || lineType == LineType.k1w || lineType == LineType.k1M) {
                return true;
            } else {
                // Intraday types need a last bar within the past day: one from 10 hours ago
                // passes, one from 30 hours ago or one stamped in the future fails.
                return last.tradeDate.plusDays(1).isAfter(DateTime.now()) && last.tradeDate.isBefore(DateTime.now());
            }
        }
    }

    protected String getKey(QueryType queryType, LineType lineType) {
        // Builds queryType.value + "_" + lineType.value, the key shared by fetchFlagMap and
        // subscriptionMap.
        return queryType.value + "_" + lineType.value;
    }

    protected void unsubscribe(QueryType queryType, LineType lineType) {
        String key = getKey(queryType, lineType);
        Disposable s = subscriptionMap.remove(key);
        // The flag is reset only when a request was actually disposed.
        if (s != null) {
            s.dispose();
            fetchFlagMap.put(key, 0l);
        }
    }

    protected void unsubscribe() {
        // Walks every line type and query type pair, then clears all flags so every key may fetch
        // again.
        for (LineType c : LineType.values()) {
            for (QueryType query : QueryType.values()) {
                unsubscribe(query, c);
                unsubscribe(query, c);
                unsubscribe(query, c);
            }
        }
        fetchFlagMap.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        // Disposes any outstanding requests when the provider is garbage collected.
        unsubscribe();
        super.finalize();
    }

    public Observable<Boolean> setAverageData(AverageQuoteData averageData) {
        return avgMemoryCache.setData(averageData);
    }

    public Observable<Boolean> appendAverageData(AverageQuoteData averageData) {
        return avgMemoryCache.appendData(averageData);
    }

    public List<QuoteData> getAverageData() {
        return avgMemoryCache.getData();
    }

    /**
     * 均线修复到指定的时间
     * @param tartTime 指定时间
     */
    public Observable<Boolean> fixAverageDataToTime(DateTime tartTime) {
        return avgMemoryCache.fixAverageDataToTime(categoryId, tartTime);
    }

    public Observable<Boolean> fixAverageDataToCurrent(LineType lineType) {
        List<QuoteData> data = getQuoteData(lineType);
        // Returns false with no k-line bars, and true without work when there are no averages or
        // the counts already match.
        if (data == null || data.isEmpty()) {
            return Observable.just(Boolean.valueOf(false));
        }
        List<QuoteData> avgData = getAverageData();
        if (avgData == null || avgData.isEmpty()) {
            return Observable.just(Boolean.valueOf(true));
        }
        // 如果均线数据与K线数据条数相同，则不用再次修复均线数据
        if (avgData.size() == data.size()) {
            return Observable.just(Boolean.valueOf(true));
        }
        // Otherwise averages are extended to the newest bar's tradeDate: 120 bars with 118
        // averages fix up to bar 120.
        DateTime tartTime = data.get(data.size() - 1).tradeDate;
        return avgMemoryCache.fixAverageDataToTime(categoryId, tartTime);
    }

    public void clearAverageQuoteData() {
        avgMemoryCache.clear();
    }
}
