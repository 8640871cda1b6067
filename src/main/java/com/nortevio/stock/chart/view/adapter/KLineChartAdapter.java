/*
 * Builds the indicator chart over the range [start, end). Bars and lines come from the cached
 * quotes. Highlighting goes to the lines when they have entries and to the bars otherwise. The
 * BOLL source adds candles from quoteDatas drawn in the single BOLL colour as open/high/low/close
 * sticks rather than bodies, with highlighting turned off. When no range has been set, endIndex of
 * -1 means the end of the list.
 */
package com.nortevio.stock.chart.view.adapter;

import android.content.Context;

import com.nortevio.stock.chart.cache.ChartCache;
import com.nortevio.stock.chart.cache.ChartCaches;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

public class KLineChartAdapter extends BaseChartAdapter2 {

    private int startIndex;
    private int endIndex = -1;
    private Context context;

    public KLineChartAdapter(Context context) {
        this.context = context;
    }

    public void setRange(int start, int end) {
        this.startIndex = start;
        this.endIndex = end;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex()  {
        if (endIndex == -1) {
            // An unset end covers the whole list, or 0 when there are no quotes.
            return quoteDatas == null ? 0 : quoteDatas.size();
        }
        return endIndex;
    }

    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return null;
        }
        int start = getStartIndex();
        int end = getEndIndex();
        ChartCache cache = ChartCaches.getCache(getCategoryId(), getSourceType());
        BarData barData = ChartUtil2.buildBarData(cache.getQuotes(getCategoryId(), getLineType(), getFqType()), cache.getPreQuotes(getCategoryId(), getLineType(), getFqType()), start, end);
        LineData lineData = ChartUtil2.buildLineData(context, cache.getQuotes(getCategoryId(), getLineType(), getFqType()), cache.getPreQuotes(getCategoryId(), getLineType(), getFqType()), start, end);
        // Only one layer takes highlights: the bars when the line data is missing or empty,
        // otherwise the lines.
        if (lineData == null || lineData.getEntryCount() <= 0) {
            barData.setHighlightEnabled(true);
            if (lineData != null) {
                lineData.setHighlightEnabled(false);
            }
        } else {
            barData.setHighlightEnabled(false);
            lineData.setHighlightEnabled(true);
        }
        CombinedData combinedData = new CombinedData();
        if (getSourceType().equals("BOLL")){
            CandleData candleData = ChartUtil2.toCandleData(quoteDatas, getLineType(), start, end, categoryInfo.decimalDigits);
            CandleDataSet candleDataSet = candleData.getDataSets().get(0);
            candleDataSet.setDecreasingColor(ThemeConfig.current.baseStyle.bollCandleColor);
            candleDataSet.setIncreasingColor(ThemeConfig.current.baseStyle.bollCandleColor);
            candleDataSet.setNeutralColor(ThemeConfig.current.baseStyle.bollCandleColor);
            candleDataSet.setShowCandleBar(false);
            candleData.setHighlightEnabled(false);
            combinedData.setData(candleData);
        }
        // CombinedData keeps one data object per chart type, so candles, bars and lines are all
        // kept side by side.
        combinedData.setData(barData);
        combinedData.setData(lineData);
        return combinedData;
    }

    @Override
    public CombinedData getChartData(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        return buildChartData();
    }

    @Override
    protected boolean isRefreshRequired() {
        // Notifies observers only when the range reaches the trailing quotePrice points. For
        // example, with size 50 and only the last point flagged, first is 50, so endIndex must be
        // 50 or more. This reads the raw field, so an unset endIndex of -1 never triggers a
        // refresh.
        int end = quoteDatas.size();
        int first = end;
        for (int i = quoteDatas.size() - 1; i >= 0; i--) {
            QuoteData data = quoteDatas.get(i);
            if (data.quotePrice) {
                first = i + 1;
            } else {
                break;
            }
        }
        return first > 0 && endIndex >= first;
    }

}
