/*
 * Feeds the intraday price chart, either one trading day (LineType.avg) or several days (any other
 * line type, padded to five days). setData hands the quotes to the base class, which stores them
 * in the shared ChartCache under source "AVG". buildChartData reads them back from that cache and
 * drops the average-price line for indices, plates and futures. getTotalCount and getXAxisValues
 * size and label the x axis: a single day uses the timer axis's minute count, while several days
 * use per-day point counts in dayTradeCounts. Those counts are rebuilt when the latest quote's
 * date no longer matches the last stored day.
 */
package com.nortevio.stock.chart.view.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.nortevio.stock.chart.cache.ChartCache;
import com.nortevio.stock.chart.cache.ChartCaches;
import com.nortevio.stock.chart.formatter.DatePatternFormatter;
import com.nortevio.stock.chart.highlight.HighlightItem;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.TimerAxis;
import com.nortevio.stock.chart.model.XAxisValue;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.nortevio.stock.chart.util.TimeAxisUtil;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Minutes;

public class AvgChartAdapter2 extends BaseChartAdapter2 {

    /**
     * Default spacing in minutes between intraday time labels; setData switches to 360 when the
     * stock is on a futures exchange.
     */
    public static final int DEFAULT_MINUTE_COUNT = 180;

    protected DatePatternFormatter timeFormatter = new DatePatternFormatter("HH:mm");
    protected DefaultValueFormatter valueFormatter = new DefaultValueFormatter(2);

    /**
     * A value of 0 leaves only the open and close labels, because buildTimeXAxisValues skips the
     * intermediate labels.
     */
    protected int intervalMinutes = DEFAULT_MINUTE_COUNT;
    /**
     * Number of points per trading day, kept in quote order and keyed by the first tradeDate seen
     * for that day. Filled by updateDayCounts and padded to at least five entries.
     */
    private LinkedHashMap<DateTime, Integer> dayTradeCounts = new LinkedHashMap<>();
    /**
     * Written only by calcTimeTotalCount; the multi-day count in calcDayTotalCount uses its own
     * local sum.
     */
    private int totalCount = 0;
    private List<HighlightItem> markers = new ArrayList<>();
    private Context context;

    public AvgChartAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getVisibleCount() {
        // Adds one to the slot count, so a 240-minute axis gives 241 visible positions.
        return getTotalCount() + 1;
    }

    /**
     * The category must be non-null. The base setData has already notified observers before
     * intervalMinutes is updated here.
     */
    public void setData(List<QuoteData> data, CategoryInfo category, LineType lineType) {
        setData(data, category, lineType, "AVG", FQType.BFQ);
        if (category.getStock().isFuExchange()) {
            intervalMinutes = 360;
        } else {
            intervalMinutes = DEFAULT_MINUTE_COUNT;
        }
    }

    /**
     * Only the local list is cleared, not the cache, so buildChartData returns an empty
     * CombinedData until new data is set.
     */
    public void reset() {
        quoteDatas = new ArrayList<>();
        notifyChanged();
    }


    /**
     * Markers accumulate across calls; nothing in this class clears them.
     */
    public void addMarkers(List<HighlightItem> items) {
        markers.addAll(items);
    }

    public List<HighlightItem> getMarkers() {
        return markers;
    }

    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            Log.i("TAG", "AvgChartAdapter----buildChartData: quoteDatas is empty");
            return new CombinedData();
        }
        // Entries come from the cache for this category and source, not from quoteDatas;
        // quoteDatas only supplies the end of the range 0..size.
        ChartCache cache = ChartCaches.getCache(getCategoryId(), getSourceType());
        long start = System.currentTimeMillis();
        int size = quoteDatas.size();
        LineData lineData;
        // avg5d is built with buildLineData2; every other line type uses buildLineData.
        if (LineType.avg5d == getLineType()) {
            lineData = ChartUtil2.buildLineData2(context, cache.getQuotes(getCategoryId(), getLineType(), getFqType()), cache.getPreQuotes(getCategoryId(), getLineType(), getFqType()),0, size);
        } else {
            lineData = ChartUtil2.buildLineData(context, cache.getQuotes(getCategoryId(), getLineType(), getFqType()), cache.getPreQuotes(getCategoryId(), getLineType(), getFqType()),0, size);
        }
        //指数、板块和期货不显示均价线
        if (QuotationTypeResolver.resolve(categoryInfo.id.toLowerCase()) == QuotationType.INDEX
                || categoryInfo.getStock().isPlate()
                || categoryInfo.getStock().isFuExchange()
                || categoryInfo.isPlate) {
            // The lookup ignores case, and the loop repeats until no matching set is left, so
            // duplicates of the average-price set are removed as well.
            ILineDataSet dataSet = (ILineDataSet) lineData.getDataSetByLabel("均价", true);
            while (dataSet != null) {
                lineData.removeDataSet(dataSet);
                dataSet = (ILineDataSet) lineData.getDataSetByLabel("均价", true);
            }
        }
        lineData.setHighlightEnabled(true);
        // The formatter is reconfigured on each build to the category's decimal digits.
        valueFormatter.setup(getDecimalDigits());
        lineData.setValueFormatter(valueFormatter);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(lineData);
        long end = System.currentTimeMillis();
        Log.i("TAG", "AvgChartAdapter----buildChartData: EntryCount"+lineData.getEntryCount()+", use time"+(end - start));
        return combinedData;
    }

    @Override
    public CombinedData getChartData(int start, int end) {
        return buildChartData();
    }

    /**
     * LineType.avg gets minute labels; every other line type gets one date label per day.
     */
    public List<XAxisValue> getXAxisValues(RectF chartRect) {
        List<XAxisValue> xAxisValues;
        long start = System.currentTimeMillis();
        if (getLineType() == LineType.avg){
            xAxisValues = buildTimeXAxisValues(chartRect);
        }else {
            xAxisValues = buildDayXAxisValues(chartRect);
        }
        long end = System.currentTimeMillis();
        Log.i("TAG", "AvgChartAdapter----getXAxisValues: "+(end - start));
        return xAxisValues;
    }

    public int getTotalCount() {
        long start = System.currentTimeMillis();
        int totalCount;
        // For avg, the count is the timer axis's minute count; otherwise it is the sum of the
        // per-day counts.
        if (getLineType() == LineType.avg){
            totalCount = calcTimeTotalCount();
        }else {
            totalCount = calcDayTotalCount();
        }
        long end = System.currentTimeMillis();
        Log.i("TAG", "AvgChartAdapter----getTotalCount: "+(end - start));
        return totalCount;
    }

    public float getPreClose() {
        // Returns 0 until a category is set; the same holds for getHigh and getLow.
        return categoryInfo != null ? categoryInfo.preClose : 0;
    }

    public float getHigh() {
        return categoryInfo != null ? categoryInfo.high : 0;
    }

    public float getLow() {
        return categoryInfo != null ? categoryInfo.low : 0;
    }

    private int calcTimeTotalCount() {
        totalCount = TimeAxisUtil.getMinuteCount(getTimerAxis());
        return totalCount;
    }

    /**
     * 统计五日分时的总点数
     * @return
     */
    private synchronized int calcDayTotalCount() {
        // With no quotes, five full days are assumed; for example, a day size of 240 gives 1200.
        // categoryInfo must be set.
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return categoryInfo.getDaySize() * 5;
        }
        int totalCount = 0;
        // Cached counts are reused only when at least five days are stored and the last stored day
        // matches the latest quote's date; any other case rebuilds them.
        if (dayTradeCounts != null && dayTradeCounts.size() >= 5) {
            if (dayTradeCounts != null) {
                List<DateTime> listDay = new ArrayList<>(dayTradeCounts.keySet());
                // Despite its name, this is the last key in insertion order, meaning the most
                // recent stored day.
                DateTime dayFirst = listDay.get(listDay.size() - 1);
                //最后一天与最新数据的日期不一致时重新统计
                if (dayFirst != null && DateTimeComparator.getDateOnlyInstance().compare(dayFirst, quoteDatas.get(quoteDatas.size() - 1).tradeDate) != 0) {
                    updateDayCounts();
                }
            }
        } else {
            updateDayCounts();
        }
        for (Integer value : dayTradeCounts.values()) {
            totalCount += value;
        }
        return totalCount;
    }

    private List<XAxisValue> buildTimeXAxisValues(RectF chartRect) {
        float contentWidth = chartRect.width();
        float startX = chartRect.left;

        TimerAxis timerAxis = getTimerAxis();
        int totalCount = TimeAxisUtil.getMinuteCount(timerAxis);
        List<XAxisValue> xAxisValues = new ArrayList<>();
        // A zero-minute axis yields no labels at all, not even open and close.
        if (totalCount == 0) {
            return xAxisValues;
        }
        DateTime open = timerAxis.getOpenTime();
        DateTime close = timerAxis.getEndTime();
        // The open label sits at the left edge and the close label at the right edge; the flag
        // passed here is set only for the open label.
        xAxisValues.add(new XAxisValue(timeFormatter.format(open), startX, true));

        if (intervalMinutes != 0) {
            // When the axis has rest breaks, labels are built session by session; without breaks,
            // labels run from open to close in one range.
            List<TimerAxis.RestTime> restTimes = timerAxis.getRestTimeList();
            if (restTimes != null && !restTimes.isEmpty()) {
                List<XAxisValue> restValues = buildRestTimeValues(chartRect, open, restTimes, totalCount);
                xAxisValues.addAll(restValues);
            } else {
                xAxisValues.addAll(buildTimeRangeValues(chartRect, open, close, totalCount, 0));
            }
        }
        xAxisValues.add(new XAxisValue(timeFormatter.format(close), startX + contentWidth));
        return xAxisValues;
    }

    /**
     * Futures get no intermediate labels here. For each break, the session up to that break gets
     * step labels, followed by a "start/end" label at the break's position. For example, with open
     * 09:30, a 11:30–13:00 break and 240 total minutes, startCount becomes 120, so the label sits
     * at ratio 0.5.
     */
    private List<XAxisValue> buildRestTimeValues(RectF chartRect, DateTime open, List<TimerAxis.RestTime> restTimes, int totalCount) {
        DateTime time = open;
        int startCount = 0;
        List<XAxisValue> xAxisValues = new ArrayList<>();
        if (categoryInfo.getStock().isFuExchange()) {
            return xAxisValues;
        }

        for (TimerAxis.RestTime restTime : restTimes) {
            xAxisValues.addAll(buildTimeRangeValues(chartRect, time, restTime.getStartTime(), totalCount, startCount));
            // Only trading minutes advance startCount, so the break itself takes no width on the
            // axis.
            startCount += Minutes.minutesBetween(time, restTime.getStartTime()).getMinutes();
            float ratio = (float) startCount / totalCount;
            float offsetX = chartRect.left + scaleToWidth(chartRect, ratio);
            String label = timeFormatter.format(restTime.getStartTime()) + "/" + timeFormatter.format(restTime.getEndTime());
            xAxisValues.add(new XAxisValue(label, offsetX));
            time = restTime.getEndTime();
        }
        return xAxisValues;
    }

    /**
     * Labels fall at start+interval, start+2×interval and so on, stopping half an interval before
     * the end. For example, with start 09:30, end 11:30 and interval 60, only 10:30 qualifies,
     * because the cut-off is 11:00; out of 240 total minutes it lands at 0.25 of the width. With
     * interval 180, no label qualifies.
     */
    private List<XAxisValue> buildTimeRangeValues(RectF chartRect, DateTime start, DateTime end, int totalCount, int startCount) {
        DateTime time = start.plusMinutes(intervalMinutes);
        List<XAxisValue> xAxisValues = new ArrayList<>();
        //距结束不足半个区间步长则不显示，防止和下一个重叠
        while (time.isBefore(end.minusMinutes(intervalMinutes / 2))) {
            int n = Minutes.minutesBetween(start, time).getMinutes();
            float ratio = (float) (n + startCount) / totalCount;
            float offsetX = chartRect.left + scaleToWidth(chartRect, ratio);
            XAxisValue xAxisValue = new XAxisValue(timeFormatter.format(time), offsetX);
            xAxisValues.add(xAxisValue);
            time = time.plusMinutes(intervalMinutes);
        }
        return xAxisValues;
    }

    /**
     * 构建横坐标
     */
    public List<XAxisValue> buildDayXAxisValues(RectF chartRect) {
        // The count is computed first because calcDayTotalCount may rebuild dayTradeCounts. Each
        // day gets a width proportional to its share of points. Its "MM-dd" label is centred in
        // that width, and a flagged empty boundary marks its right edge. For example, five days of
        // 240 points each give widths of 1/5, with the first label at 10% of the width.
        List<XAxisValue> xAxisValues = new ArrayList<>();
        int totalCount = calcDayTotalCount();
        xAxisValues.add(new XAxisValue("", chartRect.left, true));
        if (dayTradeCounts.isEmpty()) {
            return xAxisValues;
        }
        float offsetX = 0;
        for (DateTime dateTime : dayTradeCounts.keySet()) {
            int tradeCount = dayTradeCounts.get(dateTime);
            float ratio = (float) tradeCount / totalCount;
            float width = scaleToWidth(chartRect, ratio);
            xAxisValues.add(new XAxisValue(dateTime.toString("MM-dd"), chartRect.left + offsetX + width / 2.f, false));
            xAxisValues.add(new XAxisValue("", chartRect.left + offsetX + width, true));
            offsetX += width;
        }
        return xAxisValues;
    }

    /**
     * The result is capped at the full width, so a ratio above 1 never goes past the right edge.
     */
    private float scaleToWidth(RectF chartRect, float ratio) {
        float totalW = chartRect.width();
        float w = ratio * totalW;
        return Math.min(w, totalW);
    }

    /**
     * Quotes are grouped by calendar date in order, and each new date starts a count of 1.
     * Afterwards, the last day is raised to the full day size, and later days of full size are
     * appended until there are five. For example, three days with 100 of 240 points on the last
     * day become 240, 240, 240, 240, 240.
     */
    private void updateDayCounts() {
        List<QuoteData> datas = quoteDatas;
        LinkedHashMap<DateTime, Integer> tradeCounts = new LinkedHashMap<>();
        DateTime dayTemp = null;
        if (datas != null && !datas.isEmpty()) {
            for (QuoteData data : datas) {
                if (data.tradeDate != null){
                    // This only logs quotes stamped at 16:00; it does not change the counts.
                    if (data.tradeDate.hourOfDay().get() == 16 && data.tradeDate.minuteOfHour().get() == 0){
                        Log.i("TAG", "tradedate:" + data.tradeDate.toString());
                    }
                }
                if (dayTemp == null) {
                    dayTemp = data.tradeDate;
                }
                if (dayTemp != data.tradeDate && DateTimeComparator.getDateOnlyInstance().compare(dayTemp, data.tradeDate) != 0) {
                    dayTemp = data.tradeDate;
                    tradeCounts.put(dayTemp, 1);
                } else {
                    int count = tradeCounts.get(dayTemp) == null ? 1 : tradeCounts.get(dayTemp) + 1;
                    tradeCounts.put(dayTemp, count);
                }
            }
        }
        // The map is swapped in a single assignment, so readers never see it half built.
        dayTradeCounts = tradeCounts;
        int dayNum = categoryInfo.getDaySize();
        if (dayTradeCounts.get(dayTemp) < dayNum) {
            dayTradeCounts.put(dayTemp, dayNum);
        }

        int dayListSize = dayTradeCounts.keySet().size();
        for (int i = 0; i < 5 - dayListSize; i++) {
            dayTradeCounts.put(dayTemp.plusDays(i + 1), dayNum);
        }

    }

    /**
     * A stored index wins. Otherwise the active data is searched for a quote with the same
     * tradeDate, and the index and close price are written back into the marker so later calls
     * return at once. Returns -1 when nothing matches.
     */
    public int indexOfMarker(HighlightItem marker) {
        if (marker.point.hasIndex()) {
            return marker.point.index;
        }

        for (int i = 0; i < getActiveDatas().size(); i++) {
            QuoteData data = (QuoteData) getActiveDatas().get(i);
            if (marker.time.equals(data.tradeDate)) {
                marker.point.index = i;
                marker.point.value = data.close;
                return i;
            }
        }
        return -1;
    }


}
