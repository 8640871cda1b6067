/*
 * Turns lists of QuoteData and computed index arrays into MPAndroidChart data objects: candles
 * with date labels, bar sets for bar-type index lines such as volume, and line sets for the other
 * index lines. Each builder reads the window [start, end) of its source lists and places entries
 * at x positions counted from start, except where a TimerAxis supplies its own x index. Colors are
 * read from the shared ThemeConfig.themeConfig each time a set is built. The repair and average
 * helpers rewrite fields of the QuoteData objects in place.
 */
package com.nortevio.chart.util;

import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.theme.ThemeConfig;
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

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {

    private static final String TAG = "ChartUtil";

    public static final String X_VALUE_PATTERN_DK = "yyyy/MM/dd";        // k线模式x轴的格式
    public static final String X_VALUE_PATTERN_HH_MM = "HH:mm";             // 日内的x轴的格式
    public static final String X_VALUE_PATTERN_MK = "yyyy/MM/dd HH:mm";  // 非日k模式下首尾x轴的格式

    /**
     * 生成蜡烛图数据
     */
    @Nullable
    public static CandleData newCandleData(List<QuoteData> quoteDataList, LineType lineType, int start, int end) {
        // Only these two bounds are checked, so start must also be no greater than end for subList
        // to succeed. An out-of-range window returns null, which callers have to handle.
        if (start < 0 || end > quoteDataList.size()) {
            return null;
        }
        // subList is a view of the caller's list. Entry index i is relative to start, so the first
        // candle sits at x 0 whatever start is.
        List<QuoteData> result = quoteDataList.subList(start, end);
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();

        // 更新x轴的数据
        boolean isDkChart = ChartUtil.isDkChart(lineType);
        for (int i = 0; i < result.size(); i++) {
            QuoteData quote = result.get(i);
            CandleEntry candleEntry = buildCandleEntry(i, quote);
            yVals.add(candleEntry);
            String xVal;
            // Example with three intraday quotes: the labels are "yyyy/MM/dd HH:mm", "HH:mm" and
            // "yyyy/MM/dd HH:mm". A single quote is both first and last, so it gets the full form.
            if (isDkChart) {
                xVal = buildCandleXVal(quote, X_VALUE_PATTERN_DK);
            } else {
                // 只有部分时间显示年月日
                if (i == 0 || i == result.size() - 1) {
                    xVal = buildCandleXVal(quote, X_VALUE_PATTERN_MK);
                } else {
                    xVal = buildCandleXVal(quote, X_VALUE_PATTERN_HH_MM);
                }
            }
            xVals.add(xVal);
        }
        CandleDataSet set = buildCandleDataSetFromEntries(yVals);
        // This uses the label-list constructor, so each xVals position matches the entry with the
        // same index.
        return new CandleData(xVals, set);
    }


    /**
     * 获取x轴数值
     */
    public static String buildCandleXVal(QuoteData quote, String pattern) {
        return quote.tradeDate.toString(pattern);
    }

    /**
     * The whole quote is passed along with the entry so it can be read back from it later; the
     * trade date is passed in milliseconds.
     */
    public static CandleEntry buildCandleEntry(int index, QuoteData quote) {
        float high = quote.high;
        float low = quote.low;
        float open = quote.open;
        float close = quote.close;
        long tradeDate = quote.tradeDate.getMillis();
        return new CandleEntry(index, high, low, open, close, tradeDate, quote);
    }

    /**
     * Colors come from the theme at the time of the call, so a theme change only shows up in sets
     * built afterwards.
     */
    public static CandleDataSet buildCandleDataSetFromEntries(List<CandleEntry> quoteData) {
        ThemeConfig.Kline chartTheme = ThemeConfig.themeConfig.kline;
        CandleDataSet set = new CandleDataSet(quoteData, "CandleData");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setShadowWidth(1f);
        set.setDecreasingColor(chartTheme.candle_decreasing_color);
        set.setDecreasingPaintStyle(Paint.Style.FILL);
        set.setIncreasingColor(chartTheme.candle_increasing_color);
        set.setIncreasingPaintStyle(Paint.Style.FILL);
        set.setHighLightColor(chartTheme.high_light_color);
        set.setImmobileColor(chartTheme.candle_immobile_color);
        return set;
    }

    /**
     * 获取成交量，使用BarData
     *
     * @param indexLines    index的值
     * @param result        报价数据
     * @param start         开始位置
     * @param end           结束位置
     * @param isDkChart     是否是日k
     * @param timeXAxisUtil x轴的帮助类
     */
    public static BarData newBarData(List<IndexLineData> indexLines, List<QuoteData> result, int start, int end, boolean isDkChart, TimerAxis timeXAxisUtil) {
        // Value drawing is turned off before the early return, so even an empty result draws no
        // value labels.
        BarData barData = new BarData();
        barData.setDrawValues(false);
        if (indexLines == null || indexLines.isEmpty()) {
            return barData;
        }
        ThemeConfig.Kline chartTheme = ThemeConfig.themeConfig.kline;
        for (IndexLineData lineData : indexLines) {
            // Non-bar lines are skipped here; newLineData builds exactly those.
            if (!lineData.barLine) {
                continue;
            }
            List<BarEntry> volumeEntries = new ArrayList<>();
            float[] data = lineData.data;
            String indexName = lineData.indexName;
            // end is reassigned rather than copied, so it can only shrink. After a line with a
            // shorter array, later bar lines also stop at that shorter length.
            end = Math.min(end, data.length);
            // 每个柱状指标都从start开始
            for (int i = 0, j = start; j < end; ++i, ++j) {
                float volume = data[j];
                // i still advances past a skipped NaN, so a gap leaves that x slot empty instead
                // of shifting later bars left. Example: with start 10 and data[11] NaN, entries
                // are placed at x 0 and x 2.
                if (Float.isNaN(volume)) {
                    continue;
                }
                BarEntry volumeEntry = new BarEntry(volume, i);
                // result is read with the absolute index j, the same index as data, so both must
                // be aligned from index 0.
                QuoteData quoteData = result.get(j);
                // Only the VOLUME index gets a per-bar color based on open versus close; other bar
                // indexes get no per-entry color.
                if (indexName.equals("VOLUME")) {
                    setColorOfBarData(quoteData, volumeEntry);
                }
                // 只有k线模式下才用自定义的xIndex
                if (isDkChart && quoteData != null && timeXAxisUtil != null) {
                    volumeEntry.setXIndex(timeXAxisUtil.calcXIndex(quoteData.tradeDate));
                }
                volumeEntries.add(volumeEntry);
            }
            BarDataSet barDataSet = new BarDataSet(volumeEntries, lineData.name);
            // 40 percent of each slot is left as the gap between bars.
            barDataSet.setBarSpacePercent(40f);
            barDataSet.setIncreaseColor(chartTheme.candle_increasing_color);
            barDataSet.setDecreaseColor(chartTheme.candle_decreasing_color);
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet.setHighLightColor(ThemeConfig.themeConfig.highLight.lineColor);
            barData.addDataSet(barDataSet);
        }

        return barData;
    }

    /**
     * 设置成交量的颜色
     */
    @NonNull
    private static void setColorOfBarData(QuoteData quoteData, BarEntry volumeEntry) {
        // Example: open 10 and close 10.5 takes the increasing color. Equal open and close takes
        // the immobile color.
        if (quoteData.close > quoteData.open) {
            volumeEntry.setColor(ThemeConfig.themeConfig.kline.candle_increasing_color);
        } else if (quoteData.close < quoteData.open) {
            volumeEntry.setColor(ThemeConfig.themeConfig.kline.candle_decreasing_color);
        } else {
            volumeEntry.setColor(ThemeConfig.themeConfig.kline.candle_immobile_color);
        }
    }

    public static LineData newLineData(List<IndexLineData> indexLines, List<QuoteData> result, int start, int end, TimerAxis timeXAxisUtil) {
        List<LineDataSet> dataSetList = new ArrayList<>();
        if (indexLines == null || indexLines.isEmpty()) {
            return new LineData(dataSetList);
        }
        // Line sets keep the order of indexLines; bar lines are left to newBarData.
        int size = indexLines.size();
        for (int i = 0; i < size; ++i) {
            IndexLineData indexLineData = indexLines.get(i);
            if (indexLineData.barLine) {
                continue;
            }
            dataSetList.add(newLineDataSetFromIndexData(indexLineData, result, start, end, timeXAxisUtil));
        }
        return new LineData(dataSetList);
    }

    public static LineDataSet newLineDataSetFromIndexData(IndexLineData indexLineData, List<QuoteData> result, int start, int end, TimerAxis timeXAxisUtil) {
        List<Entry> yValues = new ArrayList<>();
        float[] data = indexLineData.data;
        // Here the clamp is local to one set, unlike in newBarData, where it carries over from one
        // line to the next.
        end = Math.min(end, data.length);
        // Only AVG and FAKE_AVG take TimerAxis x indexes; all other lines keep x = j - start.
        boolean isDkLineData = indexLineData.indexName.equals("AVG") || indexLineData.indexName.equals("FAKE_AVG");
        for (int i = 0, j = start; j < end; ++i, ++j) {
            float value = data[j];
            // isValidValue also drops 0, so a zero value leaves a gap; i still advances to keep x
            // aligned.
            if (!isValidValue(value)) {
                continue;
            }
            QuoteData quoteData = result.get(j);
            // The quote is attached even when it is null, so code reading an entry's data must
            // allow for null.
            Entry entry1 = new Entry(value, i, quoteData);
            // 只有均价线才用自定义的xIndex
            if (isDkLineData && quoteData != null && timeXAxisUtil != null) {
                entry1.setXIndex(timeXAxisUtil.calcXIndex(quoteData.tradeDate));
            }
            yValues.add(entry1);
        }
        LineDataSet mikeDataSet1 = newLineDataSet(yValues, YAxis.AxisDependency.LEFT, indexLineData.name, indexLineData.color);
        mikeDataSet1.setHighlightEnabled(true);
        return mikeDataSet1;
    }

    public static LineDataSet newLineDataSet(List<Entry> quoteData, YAxis.AxisDependency axisDependency, String label, int color) {
        LineDataSet set = new LineDataSet(quoteData, label);
        set.setAxisDependency(axisDependency);
        set.setDrawCircles(false);
        set.setCircleSize(2f);
        set.setLineWidth(1f);
        set.setDrawCircleHole(false);
        set.setColor(color);
        // A set labelled "价格" is always drawn black, overriding the color argument.
        if (set.getLabel().equals("价格")) {
            set.setColor(Color.parseColor("#000000"));
        }
        set.setHighLightColor(ThemeConfig.themeConfig.kline.high_light_color);
        return set;
    }

    /**
     * 处理无效数据,除去前面的无效数据后，如果中间有无效数据，就用上一个值
     */
    public static void fixInvalidData(List<QuoteData> quoteDataList) {
        // Finds the first quote whose status is true. Because the two-argument overload starts
        // with this quote as its fallback, any invalid quotes before it are filled from it.
        QuoteData firstValidQuote = null;
        for (int i = 0; i < quoteDataList.size(); i++) {
            if (quoteDataList.get(i).status) {
                firstValidQuote = quoteDataList.get(i);
                break;
            }
        }
        // If no quote is valid, the list is left unchanged; the future variant clears the list in
        // that case.
        if (firstValidQuote == null) {
            return;
        }
        fixInvalidData(firstValidQuote, quoteDataList);
    }

    /**
     * 期货数据修复，没有有效报价时清空列表
     */
    public static void fixInvalidDataForFuture(List<QuoteData> quoteDataList, QuoteData firstValidQuote) {
        // The caller supplies the fallback quote, which need not be in the list. Passing null
        // empties the list, so nothing is charted.
        if (firstValidQuote == null) {
            quoteDataList.clear();
            return;
        } else {
            fixInvalidData(firstValidQuote, quoteDataList);
        }
    }


    /**
     * 修复无效数据
     */
    public static void fixInvalidData(QuoteData firstValidQuote, List<QuoteData> quoteDataList) {
        // Forward fill: each valid quote becomes the new fallback, and each invalid one copies
        // open, high, low, close and avg from the latest fallback and is marked valid. Volume is
        // not copied. Example: statuses F,T,F with closes 0,5,7 end as closes 5,5,5.
        for (int i = 0; i < quoteDataList.size(); i++) {
            QuoteData quoteData = quoteDataList.get(i);
            if (quoteData.status) {
                firstValidQuote = quoteData;
            } else {
                quoteData.status = true;
                quoteData.open = firstValidQuote.open;
                quoteData.high = firstValidQuote.high;
                quoteData.low = firstValidQuote.low;
                quoteData.close = firstValidQuote.close;
                quoteData.avg = firstValidQuote.avg;
            }
        }
    }

    /**
     * 只要NaN或者0就认为无效
     */
    public static boolean isValidValue(float value) {
        // Zero counts as missing, so an index value that really is 0 is not drawn.
        return !Float.isNaN(value) && value != 0;
    }

    /**
     * 是否是日k
     */
    public static boolean isDkChart(LineType lineType) {
        // True only for k1d, k1w and k1M; newCandleData gives these the date-only label pattern.
        return lineType == LineType.k1d || lineType == LineType.k1w || lineType == LineType.k1M;
    }

    public static boolean isAvgLineType(LineType lineType) {
        return lineType == LineType.avg;
    }


    /**
     * 根据主力合约的成交量动态计算当前的均价
     *
     * @param result   当前已加载的数据
     * @param close    当前价格
     * @param quoteVol 主力合约的成交量
     */
    public static double computeDynaAveragePrice(List<QuoteData> result, double close, long quoteVol) {
        // Volume-weighted mean over the loaded quotes, plus the current price weighted by
        // quoteVol. Example: closes 10 and 12, each with volume 100, and close 11 with quoteVol
        // 200 give (1000+1200+2200)/400 = 11.
        double totalPrice = 0;
        long totalVolume = 0;
        for (QuoteData quote : result) {
            totalPrice += quote.close * quote.volume;
            totalVolume += quote.volume;
        }

        double price = close * quoteVol;
        price += totalPrice;
        long volume = quoteVol + totalVolume;
        //防止除以0
        volume = volume == 0 ? 1 : volume;
        // When every volume is 0 the numerator is also 0, so the result is 0.
        price /= volume;
        return price;
    }

    /**
     * 计算均价
     */
    public static List<QuoteData> computeAveragePrice(List<QuoteData> quoteDataList) {
        // Writes a running volume-weighted average into each quote's avg field; the list is
        // changed in place and the same list is returned.
        long allVolume = 0;
        double allAmount = 0;
        double lastAvg = 0;
        for (QuoteData quoteData : quoteDataList) {
            allAmount += (quoteData.close * quoteData.volume);
            allVolume += quoteData.volume;
            // A bar with no volume, or a running amount of zero, keeps the last computed average,
            // or its own close if no average exists yet. Example: (close 10, vol 100) gives avg
            // 10; (12, 0) gives avg 10; (14, 100) gives (1000+1400)/200 = 12.
            if (allAmount == 0 || quoteData.volume == 0) {
                if (lastAvg > 0) {
                    quoteData.avg = (float) lastAvg;
                } else {
                    quoteData.avg = quoteData.close;
                }
            } else {
                quoteData.avg = (float) (allAmount / allVolume);
                lastAvg = quoteData.avg;
            }
        }
        return quoteDataList;
    }
}
