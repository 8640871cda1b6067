/*
 * Holds one AverageQuoteData series for the intraday average chart and updates it off the calling
 * thread. setData replaces the series, appendData merges newer points onto it, and
 * fixAverageDataToTime pads it with filler minutes up to a given time. Each of these returns a
 * cold Observable that does its work only when subscribed, on the scheduler named
 * "avg_memory_cache_scheduler", and emits one Boolean for success. getData reads the current list
 * directly and clear drops it, so an append or pad needs a successful setData subscription first.
 */
package com.nortevio.chart.memory;

import com.nortevio.chart.dataProvider.QuoteDataUtil;
import com.nortevio.chart.model.AverageQuoteData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.rxSupport.SchedulerExecutorManager;
import com.nortevio.chart.util.DateUtil;
import com.nortevio.logutil.YtxLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class AvgMemoryCache {
    /**
     * The cached series, null until a setData subscription succeeds and null again after clear;
     * appendData and fixAverageDataToTime change its list in place.
     */
    protected AverageQuoteData averageData;

    public Observable<Boolean> setData(final AverageQuoteData average) {
        // Null or empty input, or a missing scheduler, yields false at once without touching the
        // cache.
        if (average != null && !average.getData().isEmpty()) {
            Scheduler scheduler = getScheduler();
            if (scheduler == null) {
                return Observable.just(false);
            } else {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        YtxLog.debugWithTag("AvgMemoryCache", "===setData fix data, thread: " + Thread.currentThread().toString());
                        // Normalizes the raw points for the avg line type; an empty result leaves
                        // the previous cache in place and emits false.
                        List<QuoteData> quoteData = QuoteDataUtil.fixNormalMinData(average.getData(), average.getCategoryId(), LineType.avg);
                        if (quoteData.isEmpty()) {
                            e.onNext(false);
                            e.onComplete();
                            return;
                        }
                        // Only the last point carries quotePrice, marking it as the latest quote.
                        quoteData.get(quoteData.size() - 1).quotePrice = true;
                        average.setData(quoteData);
                        // The input object itself becomes the cache, so later changes the caller
                        // makes to it show up here.
                        averageData = average;
                        e.onNext(true);
                        e.onComplete();
                    }
                }).subscribeOn(scheduler);
            }
        } else {
            return Observable.just(false);
        }
    }

    public Observable<Boolean> appendData(final AverageQuoteData average) {
        // Appending needs both new points and an existing non-empty series; otherwise it returns
        // false without scheduling anything.
        if (average != null && !average.getData().isEmpty() && averageData != null && !averageData.getData().isEmpty()) {
            Scheduler scheduler = getScheduler();
            if (scheduler == null) {
                return Observable.just(false);
            } else {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        YtxLog.debugWithTag("AvgMemoryCache", "===appendData fix data, thread: " + Thread.currentThread().toString());
                        // Read again at subscription time because clear may have run after the
                        // Observable was built.
                        final AverageQuoteData cached = averageData;
                        if (cached == null) {
                            e.onNext(false);
                            e.onComplete();
                            return;
                        }
                        List<QuoteData> preData = cached.getData();
                        List<QuoteData> currentData = average.getData();
                        // Counts back from the end past every cached point not earlier than the
                        // first new point, so overlapping minutes are replaced by the new data.
                        // Example: cached 10:00 to 10:05 (six points) and new data starting at
                        // 10:04 stops at 10:03, giving i = 4.
                        int i = preData.size();
                        for (int j = preData.size() - 1; j >= 0 && !preData.get(j).tradeDate.isBefore(currentData.get(0).tradeDate); j--) {
                            i--;
                        }
                        // A view over the cached list, so the set below also writes into that
                        // list.
                        List<QuoteData> temp = preData.subList(0, i);
                        List<QuoteData> quoteData = QuoteDataUtil.fixFutureMinData(temp, currentData, average.getCategoryId(), LineType.avg);
                        if (quoteData.isEmpty()) {
                            e.onNext(false);
                            e.onComplete();
                            return;
                        }
                        quoteData.get(quoteData.size() - 1).quotePrice = true;
                        // The old last point is swapped for a copy with quotePrice false, leaving
                        // the original object unchanged, so only the new last point stays flagged.
                        QuoteData quote = temp.get(temp.size() - 1).copy();
                        quote.quotePrice = false;
                        temp.set(temp.size() - 1, quote);
                        // Kept history goes in front of the merged new points, and the result
                        // replaces the cached list.
                        quoteData.addAll(0, temp);
                        cached.setData(quoteData);
                        e.onNext(true);
                        e.onComplete();
                    }
                }).subscribeOn(scheduler);
            }
        } else {
            return Observable.just(false);
        }
    }

    public List<QuoteData> getData() {
        if (averageData == null) {
            return Collections.emptyList();
        }
        return averageData.getData();
    }

    /**
     * Returns false for an unknown category or a missing scheduler, and true at once when there is
     * nothing to pad.
     */
    public Observable<Boolean> fixAverageDataToTime(String category, final DateTime time) {
        final TimerAxis timerAxis = TimerAxis.getTimerAxis(category);
        if (timerAxis == null) {
            return Observable.just(false);
        }
        final List<QuoteData> toFixedData = getData();
        if (toFixedData.isEmpty()) {
            return Observable.just(true);
        }
        Scheduler scheduler = getScheduler();
        if (scheduler == null) {
            return Observable.just(false);
        } else {
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    YtxLog.debugWithTag("AvgMemoryCache", "===fixAverageDataToTime fix data, thread: " + Thread.currentThread().toString());
                    List<QuoteData> toFixedList = new ArrayList<>();
                    List<TimerAxis.RestTime> restTimeList = timerAxis.getRestTimeList();
                    int index = toFixedData.size();
                    QuoteData lastData = toFixedData.get(index - 1);
                    // Padding starts one minute after the last cached point.
                    DateTime quoteDataTime = lastData.tradeDate.plusMinutes(1);
                    DateTime endTime = time;
                    // Walks the category's RestTime intervals in list order. Intervals that end
                    // before the current minute are skipped, and a minute at or before an
                    // interval's start jumps to one minute past that start. Example: last point
                    // 10:30, interval 09:00 to 11:30 and time 10:33 add 10:31, 10:32 and 10:33.
                    for (TimerAxis.RestTime rest : restTimeList) {
                        if (quoteDataTime.isAfter(rest.getEndTime())) {
                            continue;
                        }
                        if (DateUtil.isLE(quoteDataTime, rest.getStartTime())) {
                            quoteDataTime = rest.getStartTime().plusMinutes(1);
                        }
                        while (DateUtil.isLE(quoteDataTime, rest.getEndTime()) && DateUtil.isLE(quoteDataTime, endTime)) {
                            // Each filler is a copy of the last real point reset by copyInit,
                            // flagged with status true and stamped with its own minute.
                            QuoteData tempData = lastData.copy();
                            tempData.copyInit();
                            tempData.status = true;
                            tempData.tradeDate = quoteDataTime;
                            toFixedList.add(tempData);
                            quoteDataTime = quoteDataTime.plusMinutes(1);
                        }
                    }
                    // Appends in place to the cached list that getData returned.
                    toFixedData.addAll(toFixedList);
                    e.onNext(true);
                    e.onComplete();
                }
            }).subscribeOn(scheduler);
        }
    }

    public void clear() {
        averageData = null;
    }

    /**
     * May return null, which each caller in this class turns into an immediate false.
     */
    private Scheduler getScheduler() {
        return SchedulerExecutorManager.getScheduler("avg_memory_cache_scheduler");
    }
}
