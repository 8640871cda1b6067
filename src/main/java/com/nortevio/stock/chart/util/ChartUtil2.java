/*
 * Static helpers that turn lists of QuoteData bars into MPAndroidChart candle, bar and line data,
 * and that reshape those bars. Reshaping covers grouping days into weeks or months, appending or
 * merging a live quote, restating prices by an adjustment factor, and filling each bar's preClose
 * from the bar before it. No state lives in the class itself. Chart styling is read from
 * ThemeConfig.current each time a data set is built. Many methods write into the QuoteData objects
 * or lists they are given, while others return results built from copy(), so callers must know
 * which list or bar a call may change. The chart builders take an index window [start, end), cut
 * at the lengths of the data, and number x from zero (or a given offset) at the window's first
 * index.
 */
package com.nortevio.stock.chart.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;

import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.TradeDetail;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.fdzq.data.FdzqQuotation;
import com.fdzq.data.Tick;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class ChartUtil2 {
    /**
     * Joda DateTime.toString patterns; dateFormat gives the calendar-day key used to match a bar
     * with the live quote in toHfqQuotes and computeAdjustFactor.
     */
    public static final String dateTimeFormat = "yyyy-MM-dd HH:mm";
    public static final String dateFormat = "yyyy-MM-dd";
    public static final String timeFormat = "HH:mm";
    /**
     * Log tag written by removeInvalidLast when it drops a bar.
     */
    private static final String tag = "ChartUtil";

    /**
     * Null or empty input gives an empty CandleData. Otherwise start is raised to at least 0 and
     * end is lowered to the list size, and one candle is made per bar in [start, end) with x
     * counted from 0. Example: 100 bars, start -5, end 120 becomes 0..100 with x 0..99. A start
     * greater than the clamped end still makes subList throw.
     */
    public static CandleData toCandleData(List<QuoteData> dataList, LineType lineType, int start, int end, int decimals) {
        if (dataList == null || dataList.size() == 0) {
            return new CandleData();
        }
        start = Math.max(0, start);
        end = Math.min(dataList.size(), end);
        // subList is a view of dataList, so each entry holds the same QuoteData objects that the
        // caller's list holds.
        List<QuoteData> sub = dataList.subList(start, end);

        List<CandleEntry> values = new ArrayList<>();
        for (int i = 0; i < sub.size(); ++i) {
            values.add(toCandleEntry(i, sub.get(i)));
        }
        CandleDataSet set = createCandleDataSet(values, decimals);
        return new CandleData(set);
    }

    public static String formatDate(QuoteData data, String format) {
        return data.tradeDate.toString(format);
    }

    /**
     * CandleEntry takes high, low, open, close in that order. The QuoteData itself is passed as
     * the entry's data object, so a highlighted candle can be mapped back to its bar.
     */
    public static CandleEntry toCandleEntry(int x, QuoteData data) {
        data.tradeDate.getMillis();
        return new CandleEntry(x, data.high, data.low, data.open, data.close, data);
    }

    /**
     * Builds the single candle set on the left axis with colors from
     * ThemeConfig.current.lineChartStyle; decimal is the number of decimals shown on the high and
     * low value labels.
     */
    public static CandleDataSet createCandleDataSet(List<CandleEntry> values, int decimal) {
        ThemeConfig.LineChartStyle lineStyle = ThemeConfig.current.lineChartStyle;
        CandleDataSet set = new CandleDataSet(values, "CandleData");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setShadowColorSameAsCandle(true);
        set.setDrawIcons(false);
        set.setShadowWidth(1f);
        set.setShowCandleBar(true);
        set.setBarSpace(0.0415f);
        // Rising candles get upColor and falling ones downColor. Candles with open equal to close
        // use borderColor as the neutral color.
        set.setDecreasingColor(lineStyle.downColor);
        set.setDecreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        set.setIncreasingColor(lineStyle.upColor);
        set.setIncreasingPaintStyle(Paint.Style.STROKE);
        set.setHighLightColor(lineStyle.accentColor);
        set.setNeutralColor(lineStyle.borderColor);
        set.setHighlightLineWidth(1f);
        set.setHighlightLabelBgColor(lineStyle.shadowColor);
        set.setHighlightLabelColor(lineStyle.highlightColor);
        set.setYHighlightFollowMotionEvent(true);
        set.setDrawHighAndLowValue(true);
        set.setDrawHighAndLowLine(true);
        set.setHighAndLowDecimal(decimal);
        set.setHighAndLowColor(lineStyle.gradientColor);
        // These two calls run after the FILL_AND_STROKE and STROKE settings above and replace
        // them, so candles in both directions end up with the theme's strokeStyle.
        set.setIncreasingPaintStyle(lineStyle.strokeStyle);
        set.setDecreasingPaintStyle(lineStyle.strokeStyle);
        return set;
    }

    /**
     * Only lines with barLine true become bar sets, one BarDataSet per line labelled with
     * line.name; buildLineData handles the opposite case. fromClose picks how each bar is colored:
     * against the previous bar's close (with preClose as the base for index 0) or against the
     * bar's own preClose. Null or empty lines still return a BarData with the settings below
     * applied.
     */
    public static BarData buildBarData(List<IndexLineData> lines, List<QuoteData> quotes, boolean fromClose, float preClose, int start, int end) {
        BarData barData = new BarData();
        // Set before the empty check, so even an empty result keeps values hidden and the bar
        // width fixed.
        barData.setDrawValues(false);
        barData.setBarWidth(0.917f);
        if (lines == null || lines.isEmpty()) {
            return barData;
        }
        ThemeConfig.LineChartStyle lineStyle = ThemeConfig.current.lineChartStyle;
        for (IndexLineData line : lines) {
            if (!line.barLine) {
                continue;
            }
            List<BarEntry> barEntries;
            if (fromClose) {
                barEntries = toBarEntriesWithBase(line, quotes, preClose, start, end);
            } else {
                barEntries = toBarEntries(line, quotes, start, end);
            }

            BarDataSet dataSet = new BarDataSet(barEntries, line.name);
            dataSet.setColor(line.color);
            dataSet.setBarBorderWidth(1f);
            dataSet.setIncreaseColor(lineStyle.upColor);
            dataSet.setDecreaseColor(lineStyle.downColor);
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSet.setHighLightColor(ThemeConfig.current.lineChartStyle.accentColor);
            dataSet.setHighlightLineWidth(1f);
            dataSet.setHighlightLabelBgColor(lineStyle.shadowColor);
            dataSet.setHighlightLabelColor(lineStyle.highlightColor);
            dataSet.setCustomHighLight(true);
            dataSet.setYHighlightFollowMotionEvent(true);
            barData.addDataSet(dataSet);
        }
        return barData;
    }

    /**
     * Delegates with fromClose false, so the base value 0 passed along is never read.
     */
    public static BarData buildBarData(List<IndexLineData> lines, List<QuoteData> dataList, int startIndex, int endIndex) {
        return buildBarData(lines, dataList, false, 0, startIndex, endIndex);
    }

    /**
     * end is cut to the shortest of endIndex, line.data and dataList; startIndex is used as given,
     * so a negative start throws. x restarts at 0 for the first index in the window so the bars
     * line up with candles from the same window.
     */
    public static List<BarEntry> toBarEntries(IndexLineData line, List<QuoteData> dataList, int startIndex, int endIndex) {
        List<BarEntry> list = new ArrayList<>();
        float[] data = line.data;
        int end = Math.min(data.length, endIndex);
        end = Math.min(end, dataList.size());
        // The MACD match is case-sensitive. Bars of that line are colored by their own sign:
        // values above zero get upColor, and zero or negative values get downColor.
        boolean isMACD = line.name.equals("MACD");
        boolean isVolume = line.name.equalsIgnoreCase("vol");
        for (int i = startIndex, x = 0; i < end; ++i, x++) {
            BarEntry be = new BarEntry(x, data[i], dataList.get(i));
            QuoteData yesQuote = dataList.get(i);
            be.setPaintStyle(ThemeConfig.current.lineChartStyle.strokeStyle);
            if (isMACD) {
                if (data[i] > 0) {
                    be.setColor(ThemeConfig.current.lineChartStyle.upColor);
                } else {
                    be.setColor(ThemeConfig.current.lineChartStyle.downColor);
                }
            } else if (yesQuote.close >= yesQuote.preClose) {
                be.setColor(ThemeConfig.current.lineChartStyle.upColor);
            } else {
                be.setColor(ThemeConfig.current.lineChartStyle.downColor);
            }
            list.add(be);
        }

        return list;
    }

    /**
     * Colors each bar by comparing its close with the close of the bar before it in the full list,
     * even when that bar lies before startIndex. base is used only when i is 0. Example: with
     * startIndex 5, bar 5 is compared with bar 4's close, not with base.
     */
    public static List<BarEntry> toBarEntriesWithBase(IndexLineData line, List<QuoteData> dataList, float base, int startIndex, int endIndex) {
        List<BarEntry> list = new ArrayList<>();
        float[] data = line.data;
        int end = Math.min(data.length, endIndex);
        end = Math.min(end, dataList.size());
        for (int i = startIndex, x = 0; i < end; ++i, x++) {
            BarEntry be = new BarEntry(x, data[i], dataList.get(i));
            QuoteData yesQuote = dataList.get(i);

            float preClose;
            if (i == 0) {
                preClose = base;
            } else {
                preClose = dataList.get(i - 1).close;
            }

            // A three-way result: higher is upColor, lower is downColor, and an unchanged close
            // uses borderColor.
            if (yesQuote.close > preClose) {
                be.setColor(ThemeConfig.current.lineChartStyle.upColor);
            } else if (yesQuote.close < preClose) {
                be.setColor(ThemeConfig.current.lineChartStyle.downColor);
            } else {
                be.setColor(ThemeConfig.current.lineChartStyle.borderColor);
            }
            list.add(be);
        }

        return list;
    }

    /**
     * The complement of buildBarData: each line whose barLine is false becomes one LineDataSet
     * over the window. NaN values are dropped, but their x slots are kept, so later points do not
     * shift left.
     */
    public static LineData buildLineData(Context context, List<IndexLineData> lines, List<QuoteData> quotes, int startIndex, int endIndex) {
        List<LineDataSet> sets = new ArrayList<>();
        if (lines == null || lines.isEmpty()) {
            Log.i("TAG", "LineData----newLineData: is null or empty");
            return new LineData(sets);
        }

        for (int i = 0, size = lines.size(); i < size; ++i) {
            IndexLineData line = lines.get(i);
            if (line.barLine) {
                continue;
            }
            LineDataSet dataSet = buildLineDataSet(context, line, quotes, startIndex, endIndex);
            sets.add(dataSet);
        }

        return new LineData(sets);
    }

    /**
     * Turns one indicator line into a left-axis set. The label 价格 takes priceStyle.lineColor, and
     * any other label takes line.color. createLineDataSet also adds the theme fill for that label.
     */
    public static LineDataSet buildLineDataSet(Context context, IndexLineData line, List<QuoteData> dataList, int startIndex, int endIndex) {
        List<Entry> entryList = toEntries(line, dataList, startIndex, endIndex);
        LineDataSet set;
        if (line.name.equals("价格")) {
            set = createLineDataSet(context, entryList, YAxis.AxisDependency.LEFT, line.name, ThemeConfig.current.priceStyle.lineColor, line.drawDash);
        } else if (line.name.equals("价格")) {
            set = createLineDataSet(context, entryList, YAxis.AxisDependency.LEFT, line.name, ThemeConfig.current.priceStyle.secondaryLineColor, line.drawDash);
        } else {
            set = createLineDataSet(context, entryList, YAxis.AxisDependency.LEFT, line.name, line.color, line.drawDash);
        }
        set.setHighlightEnabled(true);
        return set;
    }

    /**
     * Same filtering as buildLineData, but each line is split by trading day into several
     * LineDataSets. Each set is drawn as its own polyline, so no segment joins the last point of
     * one day to the first point of the next.
     */
    public static LineData buildLineData2(Context context, List<IndexLineData> lines, List<QuoteData> quotes, int startIndex, int endIndex) {
        List<LineDataSet> sets = new ArrayList<>();
        if (lines == null || lines.isEmpty()) {
            Log.i("TAG", "LineData----newLineData: is null or empty");
            return new LineData(sets);
        }

        for (int i = 0, size = lines.size(); i < size; ++i) {
            IndexLineData line = lines.get(i);
            if (line.barLine) {
                continue;
            }
            List<LineDataSet> dataSets = buildLineDataSets(context, line, quotes, startIndex, endIndex);
            sets.addAll(dataSets);
        }

        return new LineData(sets);
    }

    /**
     * One set per day group from toEntryGroups, all sharing the same label, color and dash
     * settings, so they appear as one broken line.
     */
    public static List<LineDataSet> buildLineDataSets(Context context, IndexLineData line, List<QuoteData> dataList, int startIndex, int endIndex) {
        List<List<Entry>> groups = toEntryGroups(line, dataList, startIndex, endIndex);
        List<LineDataSet> sets = new ArrayList<>();
        for (List<Entry> entries : groups) {
            LineDataSet set;
            if (line.name.equals("价格")) {
                set = createLineDataSet(context, entries, YAxis.AxisDependency.LEFT, line.name, ThemeConfig.current.priceStyle.lineColor, line.drawDash);
            } else if (line.name.equals("价格")) {
                set = createLineDataSet(context, entries, YAxis.AxisDependency.LEFT, line.name, ThemeConfig.current.priceStyle.secondaryLineColor, line.drawDash);
            } else {
                set = createLineDataSet(context, entries, YAxis.AxisDependency.LEFT, line.name, line.color, line.drawDash);
            }

            set.setHighlightEnabled(true);
            sets.add(set);
        }
        return sets;
    }

    /**
     * Delegates with x starting at 0 for the first index of the window.
     */
    public static List<List<Entry>> toEntryGroups(IndexLineData line, List<QuoteData> dataList, int startIndex, int endIndex) {
        return toEntryGroups(line, dataList, startIndex, endIndex, 0);
    }

    /**
     * x moves forward for every index, NaN ones included, so gaps keep their place on the axis. A
     * new group opens when the first valid point is met or when a bar's time is past 23:59:59.999
     * of the current group's day. Example: valid points at day 1 09:30, day 1 15:00 and day 2
     * 09:30 give groups of 2 and 1. A group is only created just before an entry is added to it,
     * so no group is empty; all-NaN data gives an empty list.
     */
    public static List<List<Entry>> toEntryGroups(IndexLineData line, List<QuoteData> dataList, int startIndex, int endIndex, int xOffset) {
        float[] data = line.data;
        int end = Math.min(data.length, endIndex);
        end = Math.min(end, dataList.size());
        List<List<Entry>> groups = new ArrayList<>();
        List<Entry> entryList = new ArrayList<>();
        DateTime curDayStart = null, curDayEnd = null;
        for (int i = startIndex, x = xOffset; i < end; ++i, ++x) {
            float value = data[i];
            if (!isValidValue(value)) {
                continue;
            }

            QuoteData quote = dataList.get(i);
            Entry entry = new Entry(x, value, quote);
            // a new group starts with each trading day
            if (curDayStart == null || quote.tradeDate.isAfter(curDayEnd)) {
                curDayStart = quote.tradeDate.withTimeAtStartOfDay();
                curDayEnd = quote.tradeDate.withTime(23, 59, 59, 999);
                entryList = new ArrayList<>();
                groups.add(entryList);
            }
            entryList.add(entry);
        }
        return groups;
    }

    /**
     * Flat version of toEntryGroups: one list, x from 0 at startIndex, and NaN indexes skipped
     * without reusing their x.
     */
    public static List<Entry> toEntries(IndexLineData line, List<QuoteData> dataList, int startIndex, int endIndex) {
        List<Entry> list = new ArrayList<>();
        float[] data = line.data;
        int end = Math.min(data.length, endIndex);
        end = Math.min(end, dataList.size());
        for (int i = startIndex, x = 0; i < end; ++i, x++) {
            float value = data[i];
            if (!isValidValue(value)) {
                continue;
            }
            Entry entry = new Entry(x, value, dataList.get(i));
            list.add(entry);
        }
        return list;
    }

    /**
     * Circles are turned off, so the circle size set below has no visible effect unless circles
     * are turned on later. Highlight line and label colors come from priceStyle for every line,
     * not only the 价格 one.
     */
    public static LineDataSet createLineDataSet(Context context, List<Entry> entryList, YAxis.AxisDependency axis, String label, int color,
                                                boolean drawDash) {
        LineDataSet set = new LineDataSet(entryList, label);
        set.setAxisDependency(axis);
        set.setDrawCircles(false);
        set.setCircleSize(2);
        set.setLineWidth(1f);
        set.setDrawCircleHole(false);

        // Only the 价格 label gets an area fill. The drawable id comes from the theme and is
        // resolved through the given Context, so context must be non-null for that label.
        if (label.equals("价格")) {
            set.setDrawFilled(true);
            set.setFillDrawable(context.getResources().getDrawable(ThemeConfig.current.priceStyle.fillDrawable));
        }

        set.setColor(color);
        if (drawDash) {
            // A dash of 1.5dp on and 1.5dp off with phase 0, converted to pixels for the current
            // screen density.
            set.enableDashedLine(Utils.convertDpToPixel(1.5f), Utils.convertDpToPixel(1.5f), 0f);
        }

        set.setHighLightColor(ThemeConfig.current.priceStyle.highlightColor);
        set.setHighlightLineWidth(1f);
        set.setYHighlightFollowMotionEvent(true);
        set.setHighlightLabelBgColor(ThemeConfig.current.priceStyle.highlightLabelBgColor);
        set.setHighlightLabelColor(ThemeConfig.current.priceStyle.highlightLabelColor);

        return set;
    }

    /**
     * NaN is the only rejected value; zero and infinities count as valid and are plotted.
     */
    public static boolean isValidValue(float value) {
        return !Float.isNaN(value);
    }

    /**
     * Day, week and month bars all count as daily here. k1M (month) and k1m (minute) differ only
     * in case.
     */
    public static boolean isDailyType(LineType type) {
        return type == LineType.k1d || type == LineType.k1w || type == LineType.k1M;
    }

    public static boolean isAverageType(LineType type) {
        return type == LineType.avg || type == LineType.avg5d;
    }

    /**
     * The five intraday bar kinds; the average line types fall outside both this group and
     * isDailyType.
     */
    public static boolean isMinuteType(LineType type) {
        return type == LineType.k1m || type == LineType.k5m
            || type == LineType.k15m || type == LineType.k30m || type == LineType.k60m;
    }


    /**
     * Groups days into weeks with no live quote to start the current week.
     */
    public static List<QuoteData> toWeekly(List<QuoteData> dailyList) {
        return toWeekly((QuoteData) null, dailyList);
    }

    /**
     * dailyList must be non-null and in ascending date order. A day on or before the current
     * week's end is folded into that week's bar through fixDataOfSum. Any later day opens a new
     * week spanning Monday 00:00 to Sunday 23:59:59.999 of its own ISO week. Example: Mon, Tue,
     * Wed and the next Mon give two weekly bars. Output bars are built from copy(), so fields set
     * directly on a weekly bar do not touch the daily objects.
     */
    public static List<QuoteData> toWeekly(QuoteData latest, List<QuoteData> dailyList) {
        List<QuoteData> weekQuotes = new ArrayList<>();
        DateTime weekStart = null;
        DateTime weekEnd = null;
        QuoteData weekQuote = null;
        for (QuoteData quote : dailyList) {
            if (weekEnd != null && !quote.tradeDate.isAfter(weekEnd)) {
                weekQuote.fixDataOfSum(quote);
                continue;
            }

            weekStart = quote.tradeDate.withDayOfWeek(DateTimeConstants.MONDAY)
                                       .withTimeAtStartOfDay();
            weekEnd = quote.tradeDate.withDayOfWeek(DateTimeConstants.SUNDAY)
                                     .withTime(23, 59, 59, 999);
            // If latest falls strictly inside the new week's window, the weekly bar is seeded from
            // a copy of latest, and the day's data is folded into it.
            if (latest != null && latest.tradeDate.isAfter(weekStart) && latest.tradeDate.isBefore(weekEnd)) {
                weekQuote = latest.copy();
                weekQuote.fixDataOfSum(quote);
            } else {
                weekQuote = quote.copy();
            }

            weekQuotes.add(weekQuote);
        }

        return weekQuotes;
    }

    public static List<QuoteData> toMonthly(List<QuoteData> dailyList) {
        return toMonthly(null, dailyList);
    }

    /**
     * Same scheme as toWeekly, but the window runs from the first day of the bar's month at 00:00
     * to its last day at 23:59:59.999. Joda's dayOfMonth min and max values handle month lengths.
     * Input must be ascending.
     */
    public static List<QuoteData> toMonthly(QuoteData latest, List<QuoteData> dailyList) {
        List<QuoteData> weekQuotes = new ArrayList<>();
        DateTime monthStart = null;
        DateTime monthEnd = null;
        QuoteData weekQuote = null;
        for (QuoteData quote : dailyList) {
            if (monthEnd != null && !quote.tradeDate.isAfter(monthEnd)) {
                weekQuote.fixDataOfSum(quote);
                continue;
            }
            monthStart = quote.tradeDate.dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
            monthEnd = quote.tradeDate.dayOfMonth().withMaximumValue().withTime(23, 59, 59, 999);
            if (latest != null && latest.tradeDate.isAfter(monthStart) && latest.tradeDate.isBefore(monthEnd)) {
                weekQuote = latest.copy();
                weekQuote.fixDataOfSum(quote);
            } else {
                weekQuote = quote.copy();
            }
            weekQuotes.add(weekQuote);
        }
        return weekQuotes;
    }

    /**
     * Works in place: it returns the same list object, and at most it changes the last bar. A null
     * addition, a non-positive close, or a null or empty history returns historyData unchanged
     * (null stays null). An addition timed after the last bar is not merged.
     */
    public static List<QuoteData> mergeIntoMinuteBars(List<QuoteData> historyData, QuoteData additionalBar, LineType lineType){
        //参数有效性检查
        if(additionalBar == null || additionalBar.close <= 0){
            return historyData;
        }

        if(historyData == null || historyData.isEmpty()){
            return historyData;
        }
        QuoteData last = historyData.get(historyData.size() - 1);

        //不合并未来的分钟线数据
        if (additionalBar.tradeDate.isAfter(last.tradeDate)) {
            return historyData;
        }

        //如果分钟线数据与LineType同属于一个周期，则合并数据
        int minuteOfDay = last.tradeDate.getMinuteOfDay();
        int minute = minuteOfDay % lineType.minutesOfAdjacentData;
        int minBetweenTrade = lineType.minutesOfAdjacentData;
        // The accepted window is (lastMinute - period, lastMinute]. Example: period 5 and last bar
        // at 10:35 (minute 635) accept 631..635. A bar at 10:33 merges, and one at 10:30 does not.
        int valueStart = minuteOfDay - minBetweenTrade;
        int valueEnd = valueStart + minBetweenTrade;
        int additionMinuteOfDay =  additionalBar.tradeDate.getMinuteOfDay();
        if(additionMinuteOfDay > valueStart && additionMinuteOfDay <= valueEnd){
            // 合并分钟线数据
            mergeQuoteData(last,additionalBar);
        }
        return historyData;
    }

    /**
     * Changes last in place: close takes the new price, and high or low widens only when that
     * close goes past them. open and volume stay as they were. Example: high 10.5, low 10.0, new
     * close 10.7 gives close 10.7 and high 10.7.
     */
    public static void mergeQuoteData(QuoteData last, QuoteData additionQuoteData) {
        //总是会有新的价格
        last.close = additionQuoteData.close;
        //当前价格超过最高价或最低价时
        if (last.close > last.high) {
            last.high = last.close;
        }
        if (last.close < last.low) {
            last.low = last.close;
        }
    }

    /**
     * 追加日k数据
     *
     * @return 追加后的k线数据
     */
    public static List<QuoteData> appendDailyData(List<QuoteData> historyData, QuoteData addition) {
        //参数有效性检查
        if(addition == null || addition.close <= 0){
            // A null addition or one with a non-positive close returns the same list object
            // unchanged.
            return historyData;
        }

        if(historyData == null || historyData.isEmpty()){
            // An empty or null history gives a new mutable list holding the addition object
            // itself.
            return Lists.newArrayList(addition);
        }
        QuoteData last = historyData.get(historyData.size() - 1);
        //需要追加新的数据
        if(addition.tradeDate.withTimeAtStartOfDay().isAfter(last.tradeDate)){
            // The addition is appended only if the start of its day is after the last bar's
            // tradeDate. Example: last bar at day D 00:00 and addition at D+1 09:35 is appended;
            // addition at D 15:00 is ignored. The result is a new list, and historyData is not
            // changed.
            ArrayList<QuoteData> ret = new ArrayList<>(historyData);
            // Sets preClose on the caller's addition object before it is added.
            addition.preClose = last.close;
            ret.add(addition);
            return ret;
        }
        return historyData;
    }

    /**
     * 追加周k数据
     *
     * @param historyData 需要合并数据
     * @param addition 添加数据
     * @return 追加后的k线数据
     */
    public static List<QuoteData> appendWeeklyData(List<QuoteData> historyData, QuoteData addition){
        //参数有效性检查
        if(addition == null || addition.close <= 0){
            // Same guards as appendDailyData: an invalid addition leaves history unchanged, and an
            // empty or null history yields a new single-element list.
            return historyData;
        }

        if(historyData == null || historyData.isEmpty()){
            return Lists.newArrayList(addition);
        }
        QuoteData last = historyData.get(historyData.size() - 1);
        // The week window comes from the last bar's date. Both bounds are exclusive in the test
        // below, so an addition at exactly Monday 00:00:00.000 is neither merged nor appended.
        DateTime weekStart = last.tradeDate.withDayOfWeek(DateTimeConstants.MONDAY)
                .withTimeAtStartOfDay();
        DateTime weekEnd = last.tradeDate.withDayOfWeek(DateTimeConstants.SUNDAY)
                .withTime(23, 59, 59, 999);
        //需要合并
        if(addition.tradeDate.isAfter(weekStart) && addition.tradeDate.isBefore(weekEnd)){
            //不包含最后k线所在的日线数据
            boolean canMerge = addition.tradeDate.isAfter(last.tradeDate.withTime(23, 59, 59, 999));
            // A merge needs the addition to fall on a later calendar day than the last bar. The
            // last bar is then replaced in a new list by a copy with the addition folded in, and
            // the original last bar object is left alone. Same-day additions fall through and
            // change nothing.
            if(canMerge){
                ArrayList<QuoteData> ret = new ArrayList<>(historyData);
                QuoteData ref = last.copy();
                ref.fixDataOfSum(addition);
                ret.set(ret.size() - 1, ref);
                return ret;
            }
        } else if(addition.tradeDate.isAfter(weekEnd)){
            //需要追加数据
            ArrayList<QuoteData> ret = new ArrayList<>(historyData);
            // A bar past the week's end starts a new week. It takes the last bar's close as
            // preClose and is appended to a new list.
            addition.preClose = last.close;
            ret.add(addition);
            return ret;
        }
        return historyData;
    }

    /**
     * 追加月k数据
     *
     * @param historyData 需要合并数据
     * @param addition 添加数据
     * @return 追加后的k线数据
     */
    public static List<QuoteData> appendMonthlyData(List<QuoteData> historyData, QuoteData addition){
        //参数有效性检查
        if(addition == null || addition.close <= 0){
            // Same guards as the daily and weekly versions.
            return historyData;
        }

        if(historyData == null || historyData.isEmpty()){
            return Lists.newArrayList(addition);
        }
        QuoteData last = historyData.get(historyData.size() - 1);
        // The month window comes from the last bar's date: first day 00:00 to last day
        // 23:59:59.999, with both bounds exclusive in the test below.
        DateTime monthStart = last.tradeDate.dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
        DateTime monthEnd = last.tradeDate.dayOfMonth().withMaximumValue().withTime(23, 59, 59, 999);
        //需要合并
        if(addition.tradeDate.isAfter(monthStart) && addition.tradeDate.isBefore(monthEnd)){
            //不包含最后k线所在的日线数据
            boolean canMerge = addition.tradeDate.isAfter(last.tradeDate.withTime(23, 59, 59, 999));
            // Merges only when the addition falls on a later day than the last bar. A copy of the
            // last bar with the addition folded in replaces it in a new list.
            if(canMerge){
                ArrayList<QuoteData> ret = new ArrayList<>(historyData);
                QuoteData ref = last.copy();
                ref.fixDataOfSum(addition);
                ret.set(ret.size() - 1, ref);
                return ret;
            }
        } else if(addition.tradeDate.isAfter(monthEnd)){
            //需要追加数据
            ArrayList<QuoteData> ret = new ArrayList<>(historyData);
            // Past the month end the addition becomes a new monthly bar with preClose set to the
            // last close.
            addition.preClose = last.close;
            ret.add(addition);
            return ret;
        }
        return historyData;
    }

    //是否复权到lastData
    public static QuoteData applyAdjustment(QuoteData quoteData, QuoteData latestQuoteData, FQType fqType) {
        // A null quote, a zero close or preClose, or a null latest returns the original object,
        // not a copy.
        if (quoteData == null || quoteData.close == 0
            || quoteData.preClose == 0
            || latestQuoteData == null) {
            return quoteData;
        }
        // rate is the bar's own daily change, and the factor maps that change onto latest's
        // hfqClose. Example: close 11, preClose 10 gives rate 0.1; hfqClose 50 gives 50 × 1.1 / 11
        // = 5, so HFQ returns a copy with OHLC × 5 (close 55).
        float rate = (quoteData.close - quoteData.preClose) / quoteData.preClose;
        float correspondingClose = latestQuoteData.hfqClose * (rate + 1) / quoteData.close;
        if (fqType == FQType.HFQ) {
            return scaleQuote(quoteData, correspondingClose);
        }

        // For any type other than HFQ the prices stay raw, but a copy is returned.
        return quoteData.copy();
    }

    /**
     * HFQ scales by the bar's own hfqClose/close, or by latest's ratio when the bar has none.
     * Example: hfqClose 30 over close 10 gives ×3. QFQ rescales through adjustToLatest. Any other
     * type returns the same object unchanged.
     */
    public static QuoteData adjustByType(QuoteData quoteData, QuoteData latestQuoteData, FQType fqType) {
        if (fqType == FQType.HFQ) {
            float scale;
            if (quoteData.hfqClose != 0) {
                scale = quoteData.hfqClose / quoteData.close;
            } else {
                scale = latestQuoteData.hfqClose / latestQuoteData.close;
            }
            return scaleQuote(quoteData, scale);
        } else if (fqType == FQType.QFQ) {
            return adjustToLatest(latestQuoteData, quoteData);
        } else {
            return quoteData;
        }
    }

    /**
     * @param history      历史数据
     * @param newQuoteData 最新数据
     * @param fqType       复权方式
     */
    public static QuoteData mergeAdjusted(QuoteData history, QuoteData newQuoteData, FQType fqType) {
        // A null new quote gives null, and a null history gives a copy of the new one. BFQ and QFQ
        // also return a plain copy, so only HFQ rescales.
        if (newQuoteData == null) {
            return null;
        }
        if (history == null) {
            return newQuoteData.copy();
        }

        if (fqType == FQType.BFQ || fqType == FQType.QFQ) {
            return newQuoteData.copy();
        }

        QuoteData ret;
        // When both bars fall on the same calendar day, the history bar wins and is returned as a
        // copy.
        if (history.tradeDate.withTimeAtStartOfDay().equals(newQuoteData.tradeDate.withTimeAtStartOfDay())) {
            return history.copy();
        }
        // The new bar keeps its own percentage move, measured from the history close. Example:
        // history close 50; new close 11 with preClose 10 gives rate 0.1 and scale 50 × 1.1 / 11 =
        // 5. The result has close 55, OHLC × 5 and preClose 50.
        float rate = (newQuoteData.close - newQuoteData.preClose) / newQuoteData.preClose;
        float scale = history.close * (rate + 1) / newQuoteData.close;
        ret = newQuoteData.copy();
        ret.open *= scale;
        ret.high *= scale;
        ret.low *= scale;
        ret.close *= scale;
        ret.preClose = history.close;
        return ret;
    }

    //把所有的数据，以last为基准做处理
    public static List<QuoteData> toHfqQuotes(List<QuoteData> quotes, QuoteData curQuote) {
        List<QuoteData> ret = new ArrayList<>();
        // quotes must be non-null. Each bar's ratio is hfqClose/close. When hfqClose is 0 the
        // ratio is derived: the first bar uses 1, and a bar on curQuote's calendar day (with a
        // non-zero curQuote close) projects the previous output close by curQuote's daily change.
        for (int i = 0; i < quotes.size(); ++i) {
            QuoteData quote = quotes.get(i);
            float ratio = quote.hfqClose / quote.close;
            if (ratio == 0) {
                if (i > 0) {
                    if (curQuote != null && curQuote.close != 0 && quote.tradeDate.toString(dateFormat).equals(curQuote.tradeDate.toString(dateFormat))) {
                        float rate = (curQuote.close - curQuote.preClose) / curQuote.preClose;
                        float curHQFPrice = ret.get(i - 1).close * (rate + 1) / curQuote.close;
                        ratio = curHQFPrice;
                    } else {
                        // Any other bar with no hfqClose carries the previous bar's factor
                        // forward. Example: previous raw close 10 became 30, so the ratio is 3,
                        // and a raw close of 11 becomes 33.
                        ratio = ret.get(i - 1).close / quotes.get(i - 1).close;
                    }
                } else {
                    ratio = 1;
                }
            }
            QuoteData temp = scaleQuote(quote, ratio);
            // preClose is rebuilt from the scaled series: the first bar uses its own scaled open,
            // and each later bar uses the scaled close before it.
            if (i == 0) {
                temp.preClose = temp.open;
            } else {
                temp.preClose = ret.get(i - 1).close;
            }
            ret.add(temp);
        }
        return ret;
    }

    /**
     * A zero ratio is treated as 1, so a missing factor leaves prices as they are. Only open,
     * high, low and close on the copy are multiplied; preClose, volume and hfqClose keep their
     * values.
     */
    public static QuoteData scaleQuote(QuoteData temp, float ratio) {
        if (ratio == 0) {
            ratio = 1f;
        }
        QuoteData quoteData = temp.copy();
        quoteData.close *= ratio;
        quoteData.open *= ratio;
        quoteData.high *= ratio;
        quoteData.low *= ratio;
        return quoteData;
    }

    /**
     * 计算当前的复权因子
     */
    public static float computeAdjustFactor(List<QuoteData> quoteDataList, QuoteData curQuote) {
        // Null or empty input gives 1. The list is searched from the newest bar backward for one
        // with a non-zero hfqClose, and that bar supplies the factor close/hfqClose.
        if (quoteDataList == null || quoteDataList.isEmpty()) {
            return 1;
        }

        for (int i = quoteDataList.size() - 1; i >= 0; --i) {
            QuoteData quote = quoteDataList.get(i);
            if (quote.hfqClose != 0) {
                if (curQuote != null && quote.tradeDate.toString(dateFormat).equals(curQuote.tradeDate.toString(dateFormat))) {
                    return getAdjustFactor(quote);
                } else if (curQuote != null) {
                    // When curQuote is on a different day, the found hfqClose is pushed forward by
                    // curQuote's daily change, and the factor is taken from curQuote against that
                    // value. Example: hfqClose 50 with curQuote close 11 and preClose 10 gives 55,
                    // so the factor is 11/55 = 0.2.
                    float rate = (curQuote.close - curQuote.preClose) / curQuote.preClose;
                    QuoteData curstruct = curQuote.copy();
                    curstruct.hfqClose = quote.hfqClose * (rate + 1);
                    if (curstruct.hfqClose != 0)
                        return getAdjustFactor(curstruct);
                    else
                        return getAdjustFactor(quote);
                } else {
                    return getAdjustFactor(quote);
                }
            }
        }
        // No bar has an hfqClose, so the first bar is used. getAdjustFactor then divides by 1, and
        // the factor equals that bar's close.
        return getAdjustFactor(quoteDataList.get(0));
    }

    /**
     * close divided by hfqClose, with a zero hfqClose replaced by 1.
     */
    private static float getAdjustFactor(QuoteData quoteData) {
        float refer = quoteData.hfqClose == 0 ? 1 : quoteData.hfqClose;
        return refer != 0 ? quoteData.close / refer : 1;
    }

    public static List<QuoteData> applyFactorToList(List<QuoteData> quoteDataList, QuoteData curQuote) {
        List<QuoteData> ret = new ArrayList<>();
        // One factor is applied to every bar through scaleByFactor, so all bars are restated on
        // the same basis. preClose is then chained the same way as in toHfqQuotes.
        float factor = computeAdjustFactor(quoteDataList, curQuote);

        for (int i = 0; i < quoteDataList.size(); ++i) {
            QuoteData quote = quoteDataList.get(i);
            QuoteData temp = scaleByFactor(quote, factor);

            if (i == 0) {
                temp.preClose = temp.open;
            } else {
                temp.preClose = ret.get(i - 1).close;
            }
            ret.add(temp);
        }
        return ret;
    }

    public static QuoteData adjustToLatest(QuoteData latest, QuoteData quote) {
        // The factor is latest.close / latest.hfqClose. A zero hfqClose divides close by itself,
        // giving 1, and a zero refer also gives 1. Example: close 10 and hfqClose 50 give 0.2, so
        // a bar with hfqClose 40 gets close 8.
        float refer = latest.hfqClose == 0 ? latest.close : latest.hfqClose;
        float adjustFactor = refer != 0 ? latest.close / refer : 1;
        return scaleByFactor(quote, adjustFactor);
    }

    public static QuoteData scaleByFactor(QuoteData quote, float factor) {
        QuoteData quoteCopy = quote.copy();
        // The new close is factor × hfqClose, or the raw close when hfqClose is 0. Open, high and
        // low keep their ratios to the raw close. Example: raw O 9, H 11, L 8.5, C 10 with new
        // close 8 gives O 7.2, H 8.8, L 6.8.
        quoteCopy.close = quoteCopy.hfqClose == 0 ? quoteCopy.close : factor * quoteCopy.hfqClose;
        quoteCopy.open = quoteCopy.close * quote.open / quote.close;
        quoteCopy.high = quoteCopy.close * quote.high / quote.close;
        quoteCopy.low = quoteCopy.close * quote.low / quote.close;
        return quoteCopy;
    }

    public static boolean isIndividualDaily(LineType lineType, String stockCode) {
        // True only for day, week or month bars whose code QuotationTypeResolver maps to
        // INDIVIDUAL.
        return ChartUtil2.isDailyType(lineType) && QuotationTypeResolver.resolve(stockCode) == QuotationType.INDIVIDUAL;
    }

    public static double fillFlowMoney(List<Amount> amountList, QuoteData quoteData) {
        // Any flowMoney above 0.000001 counts as already filled and is returned as is; zero or
        // negative values trigger the lookup below.
        if (quoteData.flowMoney > 0.000001) {
            return quoteData.flowMoney;
        }

        if (amountList == null || amountList.isEmpty()) {
            return 0;
        }

        // Walks amounts from the end and takes the first one dated on or before the bar. For an
        // ascending list that is the latest amount in effect. The value is also stored into
        // quoteData.flowMoney, so the next call returns it directly.
        for (int i = amountList.size() - 1; i >= 0; --i) {
            Amount amount = amountList.get(i);
            if (!quoteData.tradeDate.isBefore(amount.getDate())) {
                quoteData.flowMoney = amount.amount;
                return amount.amount;
            }
        }
        return 0;
    }

    /**
     * Returns the highest-index bar dated strictly before tradeDate; a bar with the same instant
     * does not count. Null or empty input, or no earlier bar, gives null.
     */
    public static QuoteData findLastBefore(List<QuoteData> list, DateTime tradeDate) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (int i = list.size() - 1; i >= 0; --i) {
            if (list.get(i).tradeDate.isBefore(tradeDate)) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the lowest-index bar dated strictly after tradeDate, or null.
     */
    public static QuoteData findFirstAfter(List<QuoteData> list, DateTime tradeDate) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (int i = 0; i < list.size(); ++i) {
            QuoteData q = list.get(i);
            if (q.tradeDate.isAfter(tradeDate)) {
                return list.get(i);
            }
        }

        return null;
    }

    /**
     * Gives null, not an empty list, for null or empty input. Collection stops at the first bar,
     * going backward, that is not after start, so the list must be ascending. Lists.reverse
     * returns the bars in chronological order as a reversed view.
     */
    public static List<QuoteData> getDataAfter(List<QuoteData> dataList, DateTime start) {
        if(dataList == null || dataList.isEmpty()){
            return null;
        }

        List<QuoteData> list = new ArrayList<>();
        for(int i = dataList.size() - 1; i >= 0; --i){
            if(dataList.get(i).tradeDate.isAfter(start)){
                list.add(dataList.get(i));
            } else {
                break;
            }
        }

        return Lists.reverse(list);
    }

    /**
     * The newest bar with a non-zero hfqClose, or null when none has one.
     */
    public static QuoteData findLastWithHfq(List<QuoteData> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (int i = list.size() - 1; i >= 0; --i) {
            if (list.get(i).hfqClose != 0) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Changes bars in place. From index 1 on, each preClose becomes the previous close; index 0
     * keeps its preClose unless the FUTURE rule below applies. A null queryType, or an empty qRef,
     * stops after that chaining.
     */
    public static void fillPreClose(List<QuoteData> quoteDataList, List<QuoteData> qRef, QueryType queryType) {
        if (quoteDataList == null || quoteDataList.isEmpty()) {
            return;
        }

        for (int i = 1; i < quoteDataList.size(); ++i) {
            quoteDataList.get(i).preClose = quoteDataList.get(i - 1).close;
        }
        if (queryType == null) {
            return;
        }
        if (qRef == null || qRef.isEmpty() || quoteDataList.size() <= 0) {
            return;
        }
        if (queryType == QueryType.FUTURE) {
            // FUTURE: the first bar takes its preClose from the last qRef bar dated before it,
            // joining the two lists at their seam.
            QuoteData ref = findLastBefore(qRef, quoteDataList.get(0).tradeDate);
            if (ref != null) {
                quoteDataList.get(0).preClose = ref.close;
            }
        } else if (queryType == QueryType.HISTORY) {
            QuoteData lastData = null;
            if (qRef != null && qRef.size() > 0) {
                // HISTORY: qRef's first bar is the one changed. It takes preClose from the last
                // bar of quoteDataList dated before it.
                lastData = qRef.get(0);
            }
            if (lastData != null) {
                QuoteData ref = findLastBefore(quoteDataList, lastData.tradeDate);
                if (ref != null) {
                    lastData.preClose = ref.close;
                }
            }
        }
    }

    /**
     * Same preClose rules as fillPreClose, and each volume is also divided by 100 in place.
     * Example: 12300 becomes 123. A second call on the same list divides again.
     */
    public static void scaleVolumeAndFillPreClose(List<QuoteData> quoteDataList, List<QuoteData> dataSourceForCheck, QueryType queryType){
        if (quoteDataList == null || quoteDataList.isEmpty()) {
            return;
        }

        for (int i = 0; i < quoteDataList.size(); ++i) {
            quoteDataList.get(i).volume = quoteDataList.get(i).volume / 100.0;
            if(i > 0){
                quoteDataList.get(i).preClose = quoteDataList.get(i - 1).close;
            }
        }

        if (queryType == null) {
            return;
        }

        if (dataSourceForCheck == null || dataSourceForCheck.isEmpty() || quoteDataList.size() <= 0) {
            return;
        }

        if (queryType == QueryType.FUTURE) {
            QuoteData ref = findLastBefore(dataSourceForCheck, quoteDataList.get(0).tradeDate);
            if (ref != null) {
                quoteDataList.get(0).preClose = ref.close;
            }
        } else if (queryType == QueryType.HISTORY) {
            QuoteData lastData = null;
            if (dataSourceForCheck != null && dataSourceForCheck.size() > 0) {
                lastData = dataSourceForCheck.get(0);
            }
            if (lastData != null) {
                QuoteData ref = findLastBefore(quoteDataList, lastData.tradeDate);
                if (ref != null) {
                    lastData.preClose = ref.close;
                }
            }
        }
    }

    /**
     * Same preClose rules as fillPreClose. Each tradeDate is also moved forward by 8 hours in
     * place, and each call moves it again. The FUTURE and HISTORY lookups below compare the
     * shifted times.
     */
    public static void shiftTimeAndFillPreClose(List<QuoteData> quoteDataList, List<QuoteData> dataSourceForCheck, QueryType queryType){
        if (quoteDataList == null || quoteDataList.isEmpty()) {
            return;
        }

        for (int i = 0; i < quoteDataList.size(); ++i) {
            quoteDataList.get(i).tradeDate = quoteDataList.get(i).tradeDate.plusHours(8);
            if(i > 0){
                quoteDataList.get(i).preClose = quoteDataList.get(i - 1).close;
            }
        }

        if (queryType == null) {
            return;
        }

        if (dataSourceForCheck == null || dataSourceForCheck.isEmpty() || quoteDataList.size() <= 0) {
            return;
        }

        if (queryType == QueryType.FUTURE) {
            QuoteData ref = findLastBefore(dataSourceForCheck, quoteDataList.get(0).tradeDate);
            if (ref != null) {
                quoteDataList.get(0).preClose = ref.close;
            }
        } else if (queryType == QueryType.HISTORY) {
            QuoteData lastData = null;
            if (dataSourceForCheck != null && dataSourceForCheck.size() > 0) {
                lastData = dataSourceForCheck.get(0);
            }
            if (lastData != null) {
                QuoteData ref = findLastBefore(quoteDataList, lastData.tradeDate);
                if (ref != null) {
                    lastData.preClose = ref.close;
                }
            }
        }
    }

    /**
     * The same preClose chaining and FUTURE or HISTORY seam repair as fillPreClose, with no other
     * change to the bars.
     */
    public static void fillPreCloseOnly(List<QuoteData> quoteDataList, List<QuoteData> dataSourceForCheck, QueryType queryType){
        if (quoteDataList == null || quoteDataList.isEmpty()) {
            return;
        }

        for (int i = 0; i < quoteDataList.size(); ++i) {
            if(i > 0){
                quoteDataList.get(i).preClose = quoteDataList.get(i - 1).close;
            }
        }

        if (queryType == null) {
            return;
        }

        if (dataSourceForCheck == null || dataSourceForCheck.isEmpty() || quoteDataList.size() <= 0) {
            return;
        }

        if (queryType == QueryType.FUTURE) {
            QuoteData ref = findLastBefore(dataSourceForCheck, quoteDataList.get(0).tradeDate);
            if (ref != null) {
                quoteDataList.get(0).preClose = ref.close;
            }
        } else if (queryType == QueryType.HISTORY) {
            QuoteData lastData = null;
            if (dataSourceForCheck != null && dataSourceForCheck.size() > 0) {
                lastData = dataSourceForCheck.get(0);
            }
            if (lastData != null) {
                QuoteData ref = findLastBefore(quoteDataList, lastData.tradeDate);
                if (ref != null) {
                    lastData.preClose = ref.close;
                }
            }
        }
    }

    /**
     * If either list is null, the other list object is returned as is. newDataList must hold at
     * least one bar.
     */
    public static List<QuoteData> mergeQuoteLists(List<QuoteData> dataList, List<QuoteData> newDataList) {
        if (newDataList == null) {
            return dataList;
        }
        if (dataList == null) {
            return newDataList;
        }

        List<QuoteData> ret = new ArrayList<>();
        QuoteData quote = newDataList.get(0);
        int firstIndex = -1; //start index to combine
        // Finds the newest old bar dated strictly before the first new bar. Old bars at or after
        // that date are dropped and the new bars take their place.
        for (int j = dataList.size() - 1; j >= 0; --j) {
            if (dataList.get(j).tradeDate.isBefore(quote.tradeDate)) {
                firstIndex = j;
                break;
            }
        }

        // The first new bar is changed in place to take the kept old bar's close as its preClose.
        if (firstIndex != -1) {
            //重叠的数据，以新数据覆盖老数据
            QuoteData preQ = dataList.get(firstIndex + 1 - 1);
            newDataList.get(0).preClose = preQ.close;
        }
        // With firstIndex -1 this adds nothing, so the result holds only the new bars. Example:
        // old dates 1..5 and new bars from 4 give old 1..3 followed by the new list.
        ret.addAll(dataList.subList(0, firstIndex + 1));
        ret.addAll(newDataList);
        return ret;
    }

    /**
     * Prices are narrowed to float. time is read as seconds and multiplied by 1000 for Joda's
     * millisecond constructor, which uses the default time zone. preClose and hfqClose are not set
     * here.
     */
    public static QuoteData fromQuotation(FdzqQuotation protoQuotation) {
        QuoteData quoteData = new QuoteData();
        quoteData.high = (float) protoQuotation.high;
        quoteData.open = (float) protoQuotation.open;
        quoteData.low = (float) protoQuotation.low;
        quoteData.close = (float) protoQuotation.close;
        quoteData.volume = protoQuotation.volumn;
        quoteData.totalVolume = protoQuotation.totalVolumn;
        quoteData.avg = (float) protoQuotation.avg;
        quoteData.tradeDate = new DateTime(protoQuotation.time * 1000L);
        return quoteData;
    }

    /**
     * A null input list gives null. Bars keep input order, and each one after the first takes the
     * previous bar's close as preClose.
     */
    public static List<QuoteData> fromQuotations(List<FdzqQuotation> protoQuotationList) {
        if (protoQuotationList == null) {
            return null;
        }
        List<QuoteData> results = new ArrayList<>();
        QuoteData last = null;
        for (FdzqQuotation protoQuotation : protoQuotationList) {
            QuoteData quoteData = fromQuotation(protoQuotation);
            if (last != null) {
                quoteData.preClose = last.close;
            }
            results.add(quoteData);
            last = quoteData;
        }
        return results;
    }

    /**
     * A null input gives an empty list. Volume is multiplied by 100, and time is formatted as
     * HH:mm:ss in the default zone. property 1 maps to SELL, 2 to BUY, and anything else to
     * NEUTRAL.
     */
    public static List<TradeDetail> toTradeDetails(List<Tick> ticks){
        List<TradeDetail> ret = new ArrayList<>();
        if (ticks == null) {
            return ret;
        }

        for (Tick tick : ticks) {
            TradeDetail quote = new TradeDetail();
            quote.id = tick.id;
            quote.price = tick.price;
            quote.volume = tick.volume * 100L;
            quote.time = new DateTime(tick.time * 1000L).toString("HH:mm:ss");
            if (tick.property == 1) {
                quote.type = TradeDetail.Type.SELL;
            } else if (tick.property == 2) {
                quote.type = TradeDetail.Type.BUY;
            } else {
                quote.type = TradeDetail.Type.NEUTRAL;
            }
            ret.add(quote);
        }
        return ret;
    }

    /** The last quote of a list, null for none. */
    public static QuoteData lastQuote(List<QuoteData> quotes) {
        return quotes == null || quotes.isEmpty() ? null : quotes.get(quotes.size() - 1);
    }

    /**
     * The factor comes from computeQfqFactor, but only dataList's bars are scaled and returned, as
     * copies. preClose is rebuilt with the first bar using its own open.
     */
    public static List<QuoteData> applyQfqFactor(List<QuoteData> quoteDataList, List<QuoteData> dataList, QuoteData lastQuoteData) {
        List<QuoteData> result = new ArrayList<>();
        float ratio = computeQfqFactor(quoteDataList, dataList, lastQuoteData);

        for (int i = 0; i < dataList.size(); ++i) {
            QuoteData quote = dataList.get(i);
            QuoteData copy = scaleForQfq(quote, ratio);
            if (i == 0) {
                copy.preClose = copy.open;
            } else {
                copy.preClose = result.get(i - 1).close;
            }
            result.add(copy);
        }
        return result;
    }

    /**
     * The copy is marked with QFQ's value, and bs is assigned again from the source. Each non-zero
     * price is multiplied by ratio.
     */
    private static QuoteData scaleForQfq(QuoteData quote, float ratio) {
        QuoteData quoteCopy = quote.copy();
        quoteCopy.bs = quote.bs;
        quoteCopy.fqType = FQType.QFQ.getValue();  //前复权
        quoteCopy.close = quote.close == 0 ? quoteCopy.close : quote.close * ratio;
        quoteCopy.open = quote.open == 0 ? quoteCopy.open : quote.open * ratio;
        quoteCopy.high = quote.high == 0 ? quoteCopy.high : quote.high * ratio;
        quoteCopy.low = quote.low == 0 ? quoteCopy.low : quote.low * ratio;
        return quoteCopy;
    }

    /**
     * Same scaling and preClose chaining with a ratio given by the caller; quoteDataList is not
     * read.
     */
    public static List<QuoteData> applyQfqFactor(List<QuoteData> quoteDataList, List<QuoteData> dataList, float ratio) {
        List<QuoteData> result = new ArrayList<>();
        for (int i = 0; i < dataList.size(); ++i) {
            QuoteData quote = dataList.get(i);
            QuoteData copy = scaleForQfq(quote, ratio);
            if (i == 0) {
                copy.preClose = copy.open;
            } else {
                copy.preClose = result.get(i - 1).close;
            }
            result.add(copy);
        }

        return result;
    }

    /**
     * Ratio of last's close to the other bar's close, or 1 when that close is 0. Example: 50 and
     * 10 give 5.
     */
    private static float computeRatio(QuoteData last, QuoteData dataOnSameTradeDate) {
        return dataOnSameTradeDate.close == 0 ? 1f : last.close / dataOnSameTradeDate.close;
    }

    public static float computeQfqFactor(List<QuoteData> quoteDataList, List<QuoteData> dataList, QuoteData lastQuoteData) {
        // Either list null or empty gives 1, which leaves prices unchanged.
        if (quoteDataList == null || quoteDataList.isEmpty() || dataList == null || dataList.isEmpty()) {
            return 1f;
        }

        float ratio;
        // With no live quote, the factor is the last bar of quoteDataList divided by the last bar
        // of dataList.
        if (lastQuoteData == null) {
            QuoteData last = quoteDataList.get(quoteDataList.size() - 1);
            QuoteData newDataOnSameTradeDate = dataList.get(dataList.size() - 1);
            ratio = computeRatio(last, newDataOnSameTradeDate);
            return ratio;
        }


        QuoteData newestData = dataList.get(dataList.size() - 1);
        // When the live quote is on a later day than dataList's newest bar, that bar's close is
        // pushed forward by the live quote's daily change. The live close is then compared with
        // the projected value. Example: live close 11 with preClose 10 gives rate 0.1; a newest
        // close of 20 becomes 22, so the ratio is 11/22 = 0.5.
        if (lastQuoteData.tradeDate.withTimeAtStartOfDay().isAfter(newestData.tradeDate)) {
            float rate = (lastQuoteData.close - lastQuoteData.preClose) / lastQuoteData.preClose;
            QuoteData temp = lastQuoteData.copy();
            temp.close = newestData.close * (rate + 1);
            ratio = computeRatio(lastQuoteData, temp);
        } else {
            QuoteData last = quoteDataList.get(quoteDataList.size() - 1);
            QuoteData newDataOnSameTradeDate = dataList.get(dataList.size() - 1);
            ratio = computeRatio(last, newDataOnSameTradeDate);
        }
        return ratio;
    }

    /**
     * 在现有的k线数据后面追加一条实时行情数据
     * 实时行情有可能是新的一天 || 跟前一交易日是相同日期，但是出现了更新数据
     *
     * @param oldList  历史k线数据
     * @param newQuote 实时最新行情数据
     * @return 追加后的k线数据
     */
    public static List<QuoteData> appendRealtimeQuote(List<QuoteData> oldList, QuoteData newQuote) {
        //新的行情数据
        if (newQuote != null) {
            // The caller's newQuote is flagged in place before any other check.
            newQuote.quotePrice = true;
        }

        // The result is always a new list, even when oldList is null or newQuote is null, so
        // oldList itself is never resized.
        ArrayList<QuoteData> ret;
        if (oldList == null) {
            ret = new ArrayList<>();
        } else {
            ret = new ArrayList<>(oldList);
        }

        if (newQuote == null) {
            return ret;
        }

        if(!ret.isEmpty()){
            QuoteData last = ret.get(ret.size() - 1);
            // A quote whose day starts after the last bar's date is a new day. It gets the last
            // close as preClose and is appended.
            if(newQuote.tradeDate.withTimeAtStartOfDay().isAfter(last.tradeDate)){
                //新的一天，历史数据需要添加这一天的
                newQuote.preClose = last.close;
                ret.add(newQuote);
            } else {
                //将最后一天的数据标记为实时更新
                ret.get(ret.size() - 1).quotePrice = true;
            }
        } else {
            ret.add(newQuote);
        }
        return ret;
    }

    /**
     * 周k的实时数据处理
     * 策略：在同一周，决策是否将实时数据合并至最后一根k线中
     * 1. 如果 实时数据的时间比最后一根k线的时间晚，则进行合并
     * 2. 否则将最后一根k线标记为实时更新
     * 3. 如果 不在同一周内，则为新一周的数据，需要独立为一个新的k线数据
     */
    public static List<QuoteData> mergeWeeklyQuote(List<QuoteData> oldList, QuoteData newQuote){
        //新的行情数据
        if (newQuote != null) {
            // The caller's newQuote is flagged even if it ends up not being added.
            newQuote.quotePrice = true;
        }

        ArrayList<QuoteData> ret;
        if (oldList == null) {
            ret = new ArrayList<>();
        } else {
            ret = new ArrayList<>(oldList);
        }

        if (newQuote == null) {
            return ret;
        }

        if(!ret.isEmpty()){
            QuoteData last = ret.get(ret.size() - 1);
            //在同一周内
            if (last.tradeDate.getWeekyear() == newQuote.tradeDate.getWeekyear()
                && last.tradeDate.getWeekOfWeekyear() == newQuote.tradeDate.getWeekOfWeekyear()) {
                // A later weekday merges. High and low widen, close and tradeDate move to the new
                // quote, and volume adds up, while open and preClose stay. Example: last bar with
                // high 10, low 9 and volume 100, plus a quote with high 10.5, low 9.2, close 10.3
                // and volume 40, gives high 10.5, low 9, close 10.3 and volume 140.
                if (last.tradeDate.getDayOfWeek() < newQuote.tradeDate.getDayOfWeek()) {
                     //当前数据是最新的,执行合并
                    QuoteData merge = last.copy();
                    merge.tradeDate = newQuote.tradeDate;
                    merge.high = Math.max(merge.high, newQuote.high);
                    merge.low = Math.min(merge.low, newQuote.low);
                    merge.close = newQuote.close;
                    merge.volume += newQuote.volume;
                    merge.quotePrice = true;
                    // The merged copy replaces the last bar in the new list, so the bar object in
                    // oldList is left unchanged.
                    ret.remove(ret.size() - 1);
                    ret.add(merge);
                } else {
                    //只标记为实时更新
                    ret.get(ret.size() - 1).quotePrice = true;
                }
            } else {
                //新的一周，历史数据需要添加这一周的W
                newQuote.preClose = last.close;
                ret.add(newQuote);
            }
        } else {
            //无数据，新的一周，需要添加这一周的W
            ret.add(newQuote);
        }
        return ret;
    }

    /**
     * 月k的实时数据处理
     * 策略：在同一月，决策是否将实时数据合并至最后一根k线中
     * 1. 如果 实时数据的时间比最后一根k线的时间晚，则进行合并
     * 2. 否则将最后一根k线标记为实时更新
     * 3. 如果 不在同一月内，则为新一月的数据，需要独立为一个新的k线数据
     */
    public static List<QuoteData> mergeMonthlyQuote(List<QuoteData> oldList, QuoteData newQuote){
        //新的行情数据
        if (newQuote != null) {
            // Same flow as mergeWeeklyQuote, with the bar's period given by calendar year and
            // month.
            newQuote.quotePrice = true;
        }

        ArrayList<QuoteData> ret;
        if (oldList == null) {
            ret = new ArrayList<>();
        } else {
            ret = new ArrayList<>(oldList);
        }

        if (newQuote == null) {
            return ret;
        }

        if(!ret.isEmpty()){
            QuoteData last = ret.get(ret.size() - 1);
            //在同一月内
            if (last.tradeDate.getYear() == newQuote.tradeDate.getYear()
                && last.tradeDate.getMonthOfYear() == newQuote.tradeDate.getMonthOfYear()) {
                // A later day of the month merges into a copy of the last bar. Same or earlier
                // days only set the flag on the existing last bar.
                if (last.tradeDate.getDayOfMonth() < newQuote.tradeDate.getDayOfMonth()) {
                    //当前数据是最新的,执行合并
                    QuoteData merge = last.copy();
                    merge.tradeDate = newQuote.tradeDate;
                    merge.high = Math.max(merge.high, newQuote.high);
                    merge.low = Math.min(merge.low, newQuote.low);
                    merge.close = newQuote.close;
                    merge.volume += newQuote.volume;
                    merge.quotePrice = true;
                    ret.remove(ret.size() - 1);
                    ret.add(merge);
                } else {
                    //只标记为实时更新
                    ret.get(ret.size() - 1).quotePrice = true;
                }
            } else {
                //新的一月，历史数据需要添加这一月的M
                newQuote.preClose = last.close;
                ret.add(newQuote);
            }
        } else {
            //无数据，新的一月，需要添加这一月的M
            ret.add(newQuote);
        }
        return ret;
    }

    /**
     * 移除无效的最后一条记录
     */
    public static void removeInvalidLast(List<QuoteData> quoteDataList) {
        // Checks only the last element, and the list must be mutable. A null bar, or one with a
        // null tradeDate, is removed, and earlier entries are not examined.
        if (null == quoteDataList || quoteDataList.size() <= 0) {
            return;
        }
        final QuoteData last = quoteDataList.get(quoteDataList.size() - 1);
        if (null == last || null == last.tradeDate) {
            quoteDataList.remove(quoteDataList.size() - 1);
            Log.i(tag, "-----filter last invalid data-----");
        }
    }
}
