/*
 * Reconciles freshly fetched quote bars with bars already cached for a chart. filterSameTradingDay
 * drops one of two bars that share a trading day where a new page meets the cache. fixMinData
 * sends minute-line pages to fixNormalMinData or fixFutureMinData by query type. Both look up the
 * category's TimerAxis and pass a seed bar and a start minute to the private fixMinData. That
 * method walks the trading sessions minute by minute and fills each gap with a copy of the latest
 * real bar.
 */
package com.nortevio.chart.dataProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.model.TimerAxis.RestTime;
import com.nortevio.chart.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class QuoteDataUtil {

    /**
     * 过滤同一交易日的重复日k、周k数据
     *
     * 注：仅在queryType != QueryType.NORMAL时用到
     */
    public static void filterSameTradingDay(List<QuoteData> cacheList, List<QuoteData> newList, LineType lineType,
                                            QueryType queryType) {
        // The lists are only changed in place, so an empty or null side leaves nothing to compare.
        if (cacheList == null || cacheList.isEmpty()
                || newList == null || newList.isEmpty()) {
            return;
        }
        // Only k1M and k1w bars are compared; every other line type leaves both lists untouched.
        if (lineType != LineType.k1M && lineType != LineType.k1w) {
            return;
        }
        if (queryType == QueryType.NORMAL) {
            return;
        }

        // For HISTORY the older page sits before the cache, so the cache's first bar meets the
        // page's last bar. For the other non-NORMAL types the page follows the cache, so the
        // cache's last bar meets the page's first bar.
        int cachePos;
        int newPos;
        // 增量数据固定在列表尾部
        if (queryType == QueryType.HISTORY) {
            // 分页加载数据固定在列表头部
            cachePos = 0;
            newPos = newList.size() - 1;
        } else {
            cachePos = cacheList.size() - 1;
            newPos = 0;
        }

        QuoteData newData = newList.get(newPos);
        QuoteData cacheData = cacheList.get(cachePos);

        // When the two boundary bars share a trading day, the later tradeDate survives. If the
        // cached bar is strictly later, the new one is removed; on an equal tradeDate the cached
        // one is removed.
        if (newData.tradingDay != null
                && cacheData.tradingDay != null
                && newData.tradingDay.isEqual(cacheData.tradingDay)) {
            if (cacheData.tradeDate.isAfter(newData.tradeDate)) {
                newList.remove(newPos);
            } else {
                cacheList.remove(cachePos);
            }
        }
    }

    /**
     * 修正及过滤分钟数据
     */
    public static List<QuoteData> fixMinData(List<QuoteData> cacheList, List<QuoteData> newList, String categoryId,
                                             LineType lineType, QueryType queryType) {
        // K-line types are returned untouched because only minute lines are gap-filled here.
        if (newList == null || newList.isEmpty()) {
            return newList;
        }
        if (LineType.isKlineType(lineType)) {
            return newList;
        }

        // NORMAL pages are checked on their own, FUTURE pages continue from the cache, and HISTORY
        // pages fall through unchanged.
        if (queryType == QueryType.NORMAL) {
            return fixNormalMinData(newList, categoryId, lineType);
        } else if (queryType == QueryType.FUTURE) {
            return fixFutureMinData(cacheList, newList, categoryId, lineType);
        }
        return newList;
    }

    /**
     * 检查手机时间修正k线
     * 修正
     */
    public static List<QuoteData> fixNormalMinData(@NonNull List<QuoteData> minDataList, String categoryId, LineType lineType) {
        // A category with no TimerAxis also yields a fresh empty list, which discards the input.
        if (minDataList == null || minDataList.isEmpty()) {
            return new ArrayList<>();
        }

        TimerAxis timerAxis = TimerAxis.getTimerAxis(categoryId);
        if (timerAxis == null) {
            // DO NOTHING
            return new ArrayList<>();
        }
        // Only a page whose first bar belongs to the current trade date is repaired; older data
        // comes back as is.
        if (!timerAxis.isDataOfCurrentTradeDate(minDataList.get(0))) {
            return minDataList;
        }

        // 非交易日时间点的数据过滤
        filterInvalidData(timerAxis, minDataList);
        // filterInvalidData removed leading out-of-session bars from the caller's own list. If no
        // bar was inside a session, the emptied list is returned.
        if (minDataList.isEmpty()) {
            return minDataList;
        }

        // 当天数据已经完整
        if (minDataList.size() == timerAxis.calculateTotalMinutes()) {
            // A size equal to the minutes in all sessions counts as complete and skips the
            // rebuild.
            return minDataList;
        }

        // 填充缺失的数据
        // 设置一条空数据
        QuoteData quoteData = new QuoteData();
        // 获取pre_close
        float price = CategoryProvider.getCategory(categoryId).getPreClose();
        // Every price of the seed bar is the previous close, so minutes before the first real bar
        // are drawn flat at that level.
        quoteData.close = price;
        quoteData.open = price;
        quoteData.high = price;
        quoteData.low = price;

        // 上午开盘时间
        DateTime tradeDate = timerAxis.getRestTimeList().get(0).getStartTime().plusMinutes(1);
        // The cursor starts one minute after the first session's start, matching isValidMinData,
        // which excludes a session's start and includes its end.
        return fixMinData(timerAxis, minDataList, quoteData, tradeDate);
    }

    /**
     * 往前修正k线
     */
    public static List<QuoteData> fixFutureMinData(@Nullable List<QuoteData> cacheList, @NonNull List<QuoteData> newList, String categoryId,
                                                   LineType lineType) {
        // 非线
        if (LineType.isKlineType(lineType)) {
            return newList;
        }
        // A missing cache, a missing TimerAxis or a cache not from the current trade date gives an
        // empty list, not the new page.
        if (cacheList == null || cacheList.isEmpty()) {
            return new ArrayList<>();
        }

        TimerAxis timerAxis = TimerAxis.getTimerAxis(categoryId);
        if (timerAxis == null) {
            // DO NOTHING
            return new ArrayList<>();
        }
        if (!timerAxis.isDataOfCurrentTradeDate(cacheList.get(0))) {
            return new ArrayList<>();
        }

        // 过滤重复数据
        List<QuoteData> filterCacheList = filterRepeatMinData(cacheList, newList);
        // When the page overlaps the whole cache, no earlier bar is left to continue from, so the
        // page is repaired from the previous close instead.
        if (filterCacheList.isEmpty()) {
            return fixNormalMinData(newList, categoryId, lineType);
        }
        // The last cached bar before the page seeds the fill and the cursor starts one minute
        // after it. The result therefore holds the page plus fillers, but none of the cached bars.
        QuoteData quoteData = filterCacheList.get(filterCacheList.size() - 1);

        return fixMinData(timerAxis, newList, quoteData, quoteData.tradeDate.plusMinutes(1));
    }

    @NonNull
    private static List<QuoteData> filterRepeatMinData(@NonNull List<QuoteData> cacheList, @NonNull List<QuoteData> newList) {
        // Counts back from the cache's tail over bars not earlier than the page's first bar.
        // Example: a cache of 9:31, 9:32 and 9:33 with a page starting at 9:32 leaves newLen 1 and
        // returns [9:31], a subList view backed by cacheList.
        int newLen = cacheList.size();
        for (int i = cacheList.size() - 1; i >= 0; i--) {
            if (cacheList.get(i).tradeDate.isBefore(newList.get(0).tradeDate)) {
                break;
            }
            newLen--;
        }
        return cacheList.subList(0, newLen);
    }

    @NonNull
    private static List<QuoteData> fixMinData(TimerAxis timerAxis, List<QuoteData> minDataList, QuoteData defaultQuoteData
            , DateTime tradeDate) {
        // Emits one bar per minute in each session until the cursor passes the session end or the
        // last input bar's time, or the input runs out. A real bar is taken only when its
        // tradeDate equals the cursor, and it then becomes the template for later gaps. Example:
        // bars at 9:31 and 9:33 give 9:31, a copy stamped 9:32, then 9:33, and the walk stops at
        // 9:34.
        List<QuoteData> sortedQuoteList = new ArrayList<>();

        List<RestTime> restTimeList = timerAxis.getRestTimeList();
        int minListPos = 0;
        int minListSize = minDataList.size();
        DateTime tradeDateLine = minDataList.get(minListSize - 1).tradeDate;
        for (RestTime restTime : restTimeList) {
            // Sessions ending before the cursor are skipped; a cursor at or before a session start
            // jumps to that session's first minute.
            if (tradeDate.isAfter(restTime.getEndTime())) {
                continue;
            }
            if (DateUtil.isLE(tradeDate, restTime.getStartTime())) {
                tradeDate = restTime.getStartTime().plusMinutes(1);
            }
            while (DateUtil.isLE(tradeDate, restTime.getEndTime()) && DateUtil.isLE(tradeDate, tradeDateLine)) {
                if (minListPos >= minListSize) {
                    break;
                }
                QuoteData quoteData = minDataList.get(minListPos);
                // 需要补齐
                if (!tradeDate.isEqual(quoteData.tradeDate)) {
                    // Each filler is a fresh copy with copyInit applied and the cursor time
                    // stamped on it, so the template is left unchanged.
                    quoteData = defaultQuoteData.copy();
                    quoteData.copyInit();
                    quoteData.tradeDate = tradeDate;
                } else {
                    minListPos++;
                    // 更新为当前数据
                    defaultQuoteData = quoteData;
                }
                sortedQuoteList.add(quoteData);
                tradeDate = tradeDate.plusMinutes(1);
            }
        }
        return sortedQuoteList;
    }

    /**
     * 过滤非交易日
     */
    private static void filterInvalidData(TimerAxis timerAxis, List<QuoteData> minDataList) {
        // Only the leading run is checked: the loop stops at the first in-session bar, so later
        // out-of-session bars stay.
        Iterator<QuoteData> iterator = minDataList.iterator();
        List<RestTime> restTimeList = timerAxis.getRestTimeList();
        while (iterator.hasNext()) {
            QuoteData quoteData = iterator.next();
            if (!isValidMinData(restTimeList, quoteData)) {
                iterator.remove();
            } else {
                break;
            }
        }
    }

    /**
     * 检查是否是当前交易日的分钟线，目前只检查是否为开盘日、晚上收盘之后的数据
     */
    private static boolean isValidMinData(List<RestTime> restTimeList, QuoteData quoteData) {
        // A bar is valid when some session holds it, with the start excluded and the end included.
        for (RestTime restTime : restTimeList) {
            if (quoteData.tradeDate.isAfter(restTime.getStartTime())
                    && DateUtil.isLE(quoteData.tradeDate, restTime.getEndTime())) {
                return true;
            }
        }
        return false;
    }
}
