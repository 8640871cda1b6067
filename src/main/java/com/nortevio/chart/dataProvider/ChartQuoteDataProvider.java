/*
 * Concrete quote provider for one category that turns history, future and normal queries into
 * BaseQuoteService calls using the registered category's market and security id. Instances are
 * shared per category id through a ten-entry cache, and each owns a schedule task that calls back
 * onScheduleExecute, which in turn calls the inherited loadData. Whether that task really
 * schedules is fixed at construction by ChartConfig.isUseSchedule. The base class
 * QuoteDataProvider supplies caching, request deduplication and listener notification; this class
 * adds a cap on history size and keeps avg data out of the database.
 */
package com.nortevio.chart.dataProvider;

import com.nortevio.chart.config.ChartConfig;
import com.nortevio.chart.data.Category;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.dataProvider.schedule.EmptyScheduleTask;
import com.nortevio.chart.dataProvider.schedule.IScheduleTask;
import com.nortevio.chart.dataProvider.schedule.OnQuoteScheduleTaskListener;
import com.nortevio.chart.dataProvider.schedule.QuoteScheduleTask;
import com.nortevio.chart.db.IKlineDbCache;
import com.nortevio.chart.db.KlineDbDataCacheFactory;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.service.BaseQuoteService;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.util.FixedSizeCache;
import com.nortevio.logutil.YtxLog;

import io.reactivex.Observable;

import org.joda.time.DateTime;

public class ChartQuoteDataProvider extends QuoteDataProvider implements OnQuoteScheduleTaskListener {

    private IScheduleTask scheduleTask;

    /**
     * Capacity is 10; an id with no entry present gets a new provider, with empty memory caches,
     * on its next getInstance call.
     */
    private static FixedSizeCache<String, ChartQuoteDataProvider> dataProviderCache = new FixedSizeCache<>(10);

    public static ChartQuoteDataProvider getInstance(String categoryId) {
        if (dataProviderCache.get(categoryId) == null) {
            // Double-checked creation under the class lock keeps two threads from each building a
            // provider for the same id; the final read returns whatever the cache holds rather
            // than a local.
            synchronized (ChartQuoteDataProvider.class) {
                if (dataProviderCache.get(categoryId) == null) {
                    ChartQuoteDataProvider dataProvider = new ChartQuoteDataProvider(categoryId, KlineDbDataCacheFactory.getDbCache());
                    dataProviderCache.put(categoryId, dataProvider);
                }
            }
        }
        return dataProviderCache.get(categoryId);
    }

    private ChartQuoteDataProvider(String categoryId, IKlineDbCache klineDbCache) {
        super(categoryId, klineDbCache);
        if (ChartConfig.isUseSchedule()) {
            scheduleTask = new QuoteScheduleTask();
        } else {
            scheduleTask = new EmptyScheduleTask();
        }
        // The task reports each tick back to this provider with the category id and line type it
        // was started with.
        scheduleTask.setListener(this);
    }

    @Override
    protected boolean canFetchData(LineType lineType, QueryType queryType) {
        if (queryType == QueryType.HISTORY) {
            // History also stops once memory holds MAX_DB_DATA_SIZE bars for the line type: with
            // 1500 cached bars no further history request is made.
            return super.canFetchData(lineType, queryType) && (getDataSize(lineType) < MAX_DB_DATA_SIZE);
        }

        return super.canFetchData(lineType, queryType);
    }

    @Override
    protected void cacheDBData(QuoteDataList klineData, LineType lineType, QueryType queryType) {
        // Avg line types are never written to the database; all other types go through the base
        // implementation.
        if (!ChartUtil.isAvgLineType(lineType)) {
            super.cacheDBData(klineData, lineType, queryType);
        }
    }

    @Override
    protected Observable<QuoteDataList> fetchData(QueryType queryType, LineType lineType) {
        // An unregistered category yields null, which loadData treats as a silent no-op with no
        // listener callback.
        Category category = CategoryProvider.getCategory(categoryId);
        if (category == null) {
            return null;
        }
        if (queryType == QueryType.HISTORY) {
            // History ends at the first cached bar's time, in seconds, so it extends the list
            // backwards.
            long endTime = getFirstDataTime(lineType);
            YtxLog.debugWithTag(TAG, String.format("===fetchData history, categoryId:%s, lineType:%s, endTime:%d", categoryId, lineType.value, endTime));
            return fetchHistoryData(categoryId, lineType, endTime);
        } else if (queryType == QueryType.FUTURE) {
            // Future starts at the last cached bar's time, in seconds; the NORMAL branch below
            // asks for all of today instead.
            long startTime = getEndDataTime(lineType);
            YtxLog.debugWithTag(TAG, String.format("===fetchData future, market:%s, securityId:%s, lineType:%s, startTime:%d", category.getMarket(), category.getSecurityId(), lineType.value, startTime));
            return BaseQuoteService.getInstance().getTodayKLineData(category.getMarket(), category.getSecurityId(), lineType, startTime);
        } else {
            YtxLog.debugWithTag(TAG, String.format("===fetchData all of today, market:%s, securityId:%s, lineType:%s", category.getMarket(), category.getSecurityId(), lineType.value));
            return BaseQuoteService.getInstance().getTodayKLineData(category.getMarket(), category.getSecurityId(), lineType);
        }
    }


    @Override
    protected Observable<QuoteDataList> fetchHistoryData(String categoryId, final LineType lineType, long endTime) {
        Category category = CategoryProvider.getCategory(categoryId);
        // Requests from time 0 up to endTime, both in seconds.
        return BaseQuoteService.getInstance().getHistoryKLineData(category.getMarket(), category.getSecurityId(), lineType, 0L, endTime);
    }

    private long getEndDataTime(LineType lineType) {
        QuoteData lastQuoteData = getLastQuoteData(lineType);
        // Falls back to now when memory is empty, then converts milliseconds to whole seconds.
        DateTime dateTime = lastQuoteData == null ? DateTime.now() : lastQuoteData.tradeDate;

        return dateTime.getMillis() / 1000;
    }

    private long getFirstDataTime(LineType lineType) {
        DateTime dateTime = getFirstDateTime(lineType);
        if (dateTime == null) {
            dateTime = new DateTime();
        }

        // Integer division truncates: a first bar at 1,000,000,000,999 ms gives 1,000,000,000 s.
        long time = dateTime.getMillis() / 1000;
        return time;
    }

    public void startSchedule(LineType cacheType) {
        if (cacheType != LineType.avg) {
            // Any non-avg type also schedules an avg refresh every 30 000 ms after a 30 000 ms
            // delay; note the argument order is period then delay.
            scheduleTask.startSchedule(categoryId, LineType.avg, 30 * 1000, 30 * 1000);
        }
        //线图周期的一半（毫秒）
        int initialDelay = cacheType.minutesOfAdjacentData * 60 * 1000 / 2;
        // Period equals the delay: with minutesOfAdjacentData of 5 both are 5 * 60 * 1000 / 2 =
        // 150 000 ms.
        int scheduledPeriod = initialDelay;
        scheduleTask.startSchedule(categoryId, cacheType, scheduledPeriod, initialDelay);
    }


    public void stopSchedule(LineType cacheType) {
        if (cacheType != LineType.avg) {
            // The avg schedule is shared, so stopping any non-avg type cancels it as well.
            scheduleTask.cancelSchedule(categoryId, LineType.avg);
        }
        scheduleTask.cancelSchedule(categoryId, cacheType);
    }

    @Override
    public void onScheduleExecute(String categoryId, LineType cacheType) {
        // Callbacks carrying another category id are ignored.
        if (categoryId.equals(this.categoryId)){
            // An empty avg list gets a full NORMAL load, because the base canFetchData rejects
            // FUTURE when no bars are cached.
            if (cacheType == LineType.avg && getDataSize(cacheType) == 0) {
                YtxLog.debugWithTag(TAG, String.format("===onScheduleExecute fetchNormal, categoryId:%s, lineType:%s", this.categoryId, cacheType.value));
                loadData(cacheType, QueryType.NORMAL);
            } else {
                YtxLog.debugWithTag(TAG, String.format("===onScheduleExecute future, categoryId:%s, lineType:%s", this.categoryId, cacheType.value));
                loadData(cacheType, QueryType.FUTURE);
            }
        }
    }
}
