/*
 * Keeps one quote list per LineType in a HashMap, plus the category info that came with the last
 * full load. cacheMemoryData routes by QueryType: NORMAL replaces the list and info, HISTORY puts
 * older points in front, and FUTURE merges newer points at the end. fixAndAppendData first
 * normalizes new points through QuoteDataUtil on the "kline_memory_cache_scheduler" scheduler and
 * then uses the same append. setData and append flag the new last point with quotePrice true, and
 * incoming lists are stored and modified directly rather than copied.
 */
package com.nortevio.chart.memory;

import com.nortevio.chart.dataProvider.QuoteDataUtil;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.rxSupport.SchedulerExecutorManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class KLineMemoryCacheImpl implements IKLineMemoryCache {
    protected HashMap<LineType, List<QuoteData>> dataMap = new HashMap<>();
    /**
     * Only setData fills this map, so HISTORY or FUTURE loads alone leave getCategoryInfo
     * returning null.
     */
    protected HashMap<LineType, CategoryInfo> categoryInfoMap = new HashMap<>();

    @Override
    public CategoryInfo getCategoryInfo(LineType lineType) {
        return categoryInfoMap.get(lineType);
    }

    @Override
    public List<QuoteData> getQuoteData(LineType lineType) {
        List<QuoteData> data = dataMap.get(lineType);
        if (data == null) {
            // Callers never get null, but this shared empty list is immutable and must not be
            // modified.
            return Collections.emptyList();
        }
        return data;
    }

    @Override
    public void clearData(LineType lineType) {
        dataMap.remove(lineType);
        categoryInfoMap.remove(lineType);
    }

    @Override
    public QuoteData getFirstQuoteData(LineType lineType) {
        List<QuoteData> data = dataMap.get(lineType);
        if (data != null && !data.isEmpty()) {
            return data.get(0);
        }
        return null;
    }

    @Override
    public QuoteData getLastQuoteData(LineType lineType) {
        List<QuoteData> data = dataMap.get(lineType);
        if (data != null && !data.isEmpty()) {
            return data.get(data.size() - 1);
        }
        return null;
    }


    @Override
    public void cacheMemoryData(QuoteDataList list, QueryType queryType, LineType lineType) {
        if (list == null) {
            return;
        }
        List<QuoteData> quoteData = list.data;
        // A null queryType throws NullPointerException here, because a switch on an enum
        // dereferences it.
        switch (queryType) {
            case HISTORY:
                preAppend(lineType, quoteData);
                break;
            case FUTURE:
                append(lineType, quoteData);
                break;
            case NORMAL:
                setData(list, lineType);
                break;
        }
    }

    private void preAppend(LineType lineType, List<QuoteData> quoteData) {
        if (quoteData == null || quoteData.isEmpty()) {
            return;
        }
        // The incoming older list takes the existing points after its own and becomes the stored
        // list; with nothing cached it is stored as is.
        List<QuoteData> data = dataMap.get(lineType);
        if (data != null) {
            quoteData.addAll(data);
        }
        dataMap.put(lineType, quoteData);
    }

    @Override
    public Observable<Boolean> fixAndAppendData(final LineType lineType, final String categoryId, final List<QuoteData> toAddData) {
        // Checked here to avoid scheduling, and again on subscription because clearData may run in
        // between.
        List<QuoteData> data = getQuoteData(lineType);
        if (data == null || data.isEmpty()) {
            return Observable.just(false);
        }
        Scheduler scheduler = getScheduler();
        if (scheduler == null) {
            return Observable.just(false);
        } else {
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    List<QuoteData> data = getQuoteData(lineType);
                    if (data == null || data.isEmpty()) {
                        e.onNext(false);
                        e.onComplete();
                        return;
                    }
                    // Normalizes the new points against the cached ones; a null or empty result
                    // makes append do nothing and the Observable emit false.
                    List<QuoteData> quoteData = QuoteDataUtil.fixFutureMinData(data, toAddData, categoryId, lineType);
                    append(lineType, quoteData);
                    e.onNext(quoteData != null && !quoteData.isEmpty());
                    e.onComplete();
                }
            }).subscribeOn(scheduler);

        }
    }


    @Override
    public void append(LineType lineType, List<QuoteData> quoteData) {
        if (quoteData == null || quoteData.isEmpty()) {
            return;
        }
        List<QuoteData> data = dataMap.get(lineType);
        // With no existing data for this line type, nothing is stored at all.
        if (data != null && !data.isEmpty()) {
            // The newest point takes the quotePrice flag, and the previous last point is replaced
            // by an unflagged copy so that the original object keeps its flag.
            quoteData.get(quoteData.size() - 1).quotePrice = true;
            int size = data.size();
            QuoteData quote = data.get(data.size() - 1).copy();
            quote.quotePrice = false;
            data.set(data.size() - 1, quote);
            // Drops trailing cached points whose tradeDate is not before the first new point, so a
            // re-sent period replaces the old one. Example: cached 09:00 to 09:04 (size 5) with
            // new data from 09:03 lowers size to 3, keeping 09:00 to 09:02.
            for (int i = data.size() - 1; i >= 0; i--) {
                if (!data.get(i).tradeDate.isBefore(quoteData.get(0).tradeDate)) {
                    size--;
                } else {
                    break;
                }
            }
            quoteData.addAll(0, data.subList(0, size));
            dataMap.put(lineType, quoteData);
        }
    }

    private void setData(QuoteDataList list, LineType lineType) {
        if (list == null) {
            return;
        }
        List<QuoteData> quoteData = list.data;
        if (quoteData != null && !quoteData.isEmpty()) {
            // A full load marks its newest point as the live quote before storing the list and the
            // category info together.
            quoteData.get(quoteData.size() - 1).quotePrice = true;
            dataMap.put(lineType, quoteData);
            categoryInfoMap.put(lineType, list.info);
        }
    }

    private Scheduler getScheduler() {
        return SchedulerExecutorManager.getScheduler("kline_memory_cache_scheduler");
    }
}
