/*
 * Builds the candlestick chart. Candles come directly from quoteDatas over the range [startIndex,
 * endIndex), and indicator lines come from the cache over the same range. Incoming sources are
 * mapped before storage: KP, CBX and TDX are kept as they are, and every other source becomes MA.
 * Flags record whether DK or KP was requested. getChartData stores the range and then rebuilds.
 * getAdjustedValue picks the reference price for a quote. Refresh notifications fire only when the
 * visible range reaches the trailing quotePrice points.
 */
package com.nortevio.stock.chart.view.adapter;

import android.content.Context;

import com.nortevio.stock.chart.cache.ChartCache;
import com.nortevio.stock.chart.cache.ChartCaches;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.FloatUtils;
import com.fdzq.data.GkpResponse;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class CandleChartAdapter extends BaseChartAdapter2 {

    private boolean isDk;
    private boolean isKp;
    private QuoteData preQuote;

    private int startIndex;
    /**
     * Stays -1 until setRange or getChartData is called. Unlike KLineChartAdapter, there is no
     * fallback to the list size.
     */
    private int endIndex = -1;
    /**
     * Used by getAdjustedValue for daily quotes that have no preClose.
     */
    private double baseValue;
    private DefaultValueFormatter valueFormatter = new DefaultValueFormatter(2);
    private Context context;

    public CandleChartAdapter(Context context) {
        this.context = context;
    }

    public void setPreQuote(QuoteData preQuote) {
        this.preQuote = preQuote;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public void setRange(int start, int end) {
        this.startIndex = start;
        this.endIndex = end;
    }

    public boolean isDk() {
        return isDk;
    }

    public boolean isKp() {
        return isKp;
    }

    /** The candles show the DK index's buy/sell turns. */
    public boolean isShowBsSignal() {
        return isDk;
    }

    /** The candles show the KP index's signals. */
    public boolean isShowKpSignal() {
        return isKp;
    }

    @Override
    public void refreshData(List<QuoteData> data, CategoryInfo category, LineType lineType, String sourceType, FQType fqType) {
        // Mapped as setDataWithBeans maps it, so a refresh matches the source that the data was set
        // with.
        boolean dk = sourceType.equals("DK");
        boolean kp = sourceType.equals("KP");
        sourceType = storedSourceType(sourceType);
        // Flags change only when the mapped source equals the current one; a different source is
        // also rejected by super.refreshData.
        if (sourceType.equals(getSourceType())) {
            isDk = dk;
            isKp = kp;
        }
        super.refreshData(data, category, lineType, sourceType, fqType);
    }

    @Override
    public void setDataWithBeans(List<QuoteData> data, CategoryInfo category, LineType lineType, String sourceType, FQType fqType, List<GkpResponse.DataBean> dataBeans) {
        isDk = "DK".equals(sourceType);
        isKp = "KP".equals(sourceType);
        super.setDataWithBeans(data, category, lineType, storedSourceType(sourceType), fqType, dataBeans);
    }

    /**
     * The source that data is stored under. DK is stored as MA, with isDk kept as a flag, and so is
     * every other source but KP, CBX and TDX. CBX and TDX stay as they are, so their daily data uses
     * dataBeans.
     */
    private static String storedSourceType(String sourceType) {
        return "KP".equals(sourceType) || "CBX".equals(sourceType) || "TDX".equals(sourceType) ? sourceType : "MA";
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            // Returns null rather than an empty CombinedData when there is no data.
            return null;
        }
        int start = getStartIndex();
        int end = getEndIndex();
        ChartCache cache = ChartCaches.getCache(getCategoryId(), getSourceType());
        // Candles use quoteDatas with the category's digits, while lines use the cached quotes.
        // Only the candles respond to highlighting.
        CandleData candleData = ChartUtil2.toCandleData(quoteDatas, getLineType(), start, end, categoryInfo.getDecimalDigits());
        candleData.setValueFormatter(valueFormatter);
        candleData.setHighlightEnabled(true);
        LineData lineData = ChartUtil2.buildLineData(context, cache.getQuotes(getCategoryId(), getLineType(), getFqType()), cache.getPreQuotes(getCategoryId(), getLineType(), getFqType()), start, end);
        lineData.setHighlightEnabled(false);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(candleData);
        combinedData.setData(lineData);
        return combinedData;
    }

    @Override
    public CombinedData getChartData(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        return buildChartData();
    }

    /**
     * endIndex must already be a valid range end for subList. Daily lines get full dates. Intraday
     * lines get HH:mm, except that the first and last labels include the date. For example, three
     * points give "yyyy-MM-dd HH:mm", "HH:mm", "yyyy-MM-dd HH:mm".
     */
    public List<String> getXLabels() {
        List<String> results = new ArrayList<>();
        boolean dayType = ChartUtil2.isDailyType(getLineType());
        List<QuoteData> subDatas = this.quoteDatas.subList(startIndex, endIndex);
        for (int i = 0; i < subDatas.size(); i++) {
            String pattern = "yyyy-MM-dd";
            if (!dayType) {
                pattern = "HH:mm";
                if (i == 0 || i == subDatas.size() - 1) {
                    pattern = "yyyy-MM-dd HH:mm";
                }
            }
            results.add(ChartUtil2.formatDate(subDatas.get(i), pattern));
        }
        return results;
    }

    /**
     * 计算昨收基准价，取不到时使用昨收或开盘价
     */
    public float getAdjustedValue(QuoteData data, float defaultValue) {
        // A value is derived only when defaultValue is 0. For daily lines without a preClose, QFQ
        // scales baseValue by close/hfqClose (for example, base 10, close 5, hfqClose 20 gives
        // 2.5); other adjustment types use baseValue as it is. For minute lines, preQuote's
        // preClose is used when preQuote falls on the same date. Any remaining zero falls back to
        // preClose, then to open.
        float adjustedValue = 0f;
        if (defaultValue == 0) {
            if (ChartUtil2.isDailyType(getLineType())) {
                if (FloatUtils.isAlmostEqual(data.preClose, 0f)) {
                    if (getFqType() == FQType.QFQ) {
                        float adjustedCloseFactor = data.hfqClose != 0f && data.close != 0f ? data.close / data.hfqClose : 1f;
                        adjustedValue = (float) (baseValue * adjustedCloseFactor);
                    } else {
                        adjustedValue = (float) baseValue;
                    }
                }
            } else {
                if (preQuote != null && preQuote.preClose != 0 && ChartUtil2.isMinuteType(getLineType())) {
                    String currentTimeStr = data.tradeDate.toString("yyyy-MM-dd");
                    String preTimeStr = preQuote.tradeDate.toString("yyyy-MM-dd");
                    if (currentTimeStr.equals(preTimeStr)) {
                        adjustedValue = preQuote.preClose;
                    }
                }
            }
        }
        if (adjustedValue == 0) {
            return data.preClose != 0 ? data.preClose : data.open;
        }
        return adjustedValue;
    }

    @Override
    protected boolean isRefreshRequired() {
        // Finds the start of the trailing run of quotePrice points. For example, with size 100 and
        // indices 98–99 flagged, first becomes 99, so observers are notified only when endIndex is
        // 99 or more. With no flagged points, first is 100 and the range must reach the end; an
        // empty list gives false.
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
