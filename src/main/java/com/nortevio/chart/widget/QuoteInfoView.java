/*
 * Marker panel shown over a chart when a bar is highlighted. refreshContent fills in that bar's
 * high, low, open, close, change, change percent, time and volume, and colors each price up, equal
 * or down against the previous bar's close. The previous bar comes from the owning ChartView by
 * index, while decimal digits, market and line type come from its adapter. Label colors and the
 * background are applied once at construction, and value colors are reapplied on each refresh that
 * has an index. The vertical offset is taken from the chart once, on first use, and cached.
 */
package com.nortevio.chart.widget;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ChartConfig;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.QuoteUtil;
import com.nortevio.chart.view.ChartView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

public class QuoteInfoView extends MarkerView {
    /**
     * Intraday time pattern, used by formatTime for every line type other than daily, weekly and
     * monthly.
     */
    private static final String MK_PATTERN = "MM/dd HH:mm";
    /**
     * Date-only pattern for k1d, k1w and k1M lines.
     */
    private static final String DK_PATTERN = "yyyy/MM/dd";
    private static final String QUOTE_PRICE_PATTERN = "MM-dd HH:mm:ss";
    private TextView high, low, open, close, updrop, updropPercent, time, volume;
    private View volumeLabel;
    private ChartView chartView;
    /**
     * Integer.MIN_VALUE means the offset has not been computed yet; getYOffset replaces it on its
     * first call and reuses it afterwards.
     */
    private float marginTop = Integer.MIN_VALUE;

    public QuoteInfoView(ChartView chartView) {
        super(chartView.getContext(), R.layout.widget_stock_quote_info);
        this.chartView = chartView;
        high = ((TextView) findViewById(R.id.tv_high_value));
        low = ((TextView) findViewById(R.id.tv_low_value));
        open = ((TextView) findViewById(R.id.tv_open_value));
        close = ((TextView) findViewById(R.id.tv_close_value));
        updrop = ((TextView) findViewById(R.id.tv_updrop_value));
        updropPercent = ((TextView) findViewById(R.id.tv_updrop_percent_value));
        time = ((TextView) findViewById(R.id.tv_time));
        volume = ((TextView) findViewById(R.id.tv_volume_value));
        volumeLabel = findViewById(R.id.tv_volume_label);
        // Runs after super has inflated the layout, since it looks the label views up by id.
        setupStyle();
    }

    private void setupStyle() {
        ThemeConfig.MarkerView markerView = ThemeConfig.themeConfig.markerView;
        ((TextView) findViewById(R.id.tv_time)).setTextColor(markerView.title_color);
        ((TextView) findViewById(R.id.tv_high_label)).setTextColor(markerView.label_color);
        ((TextView) findViewById(R.id.tv_low_label)).setTextColor(markerView.label_color);
        ((TextView) findViewById(R.id.tv_open_label)).setTextColor(markerView.label_color);
        ((TextView) findViewById(R.id.tv_close_label)).setTextColor(markerView.label_color);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(markerView.label_color);
        ((TextView) findViewById(R.id.tv_updrop_percent_label)).setTextColor(markerView.label_color);
        ((TextView) findViewById(R.id.tv_volume_label)).setTextColor(markerView.label_color);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(markerView.background);
        setBackgroundDrawable(drawable);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Made visible on every refresh because hideContent sets the panel to GONE.
        setVisibility(View.VISIBLE);
        Integer xIndex = e.getXIndex();
        // Without an index the panel stays visible and keeps the values written by the previous
        // refresh.
        if (xIndex == null) {
            return;
        }
        QuoteData quoteData = (QuoteData) e.getData();
        float preClose;
        // This is the reference price for colors and for the computed change. The first bar has no
        // predecessor, so it is compared with its own open; for example, index 5 uses the close of
        // bar 4 from the ChartView.
        if (xIndex == 0) {
            preClose = quoteData.open;
        } else {
            preClose = chartView.getQuoteData(xIndex - 1).close;
        }

        ThemeConfig.MarkerView markerView = ThemeConfig.themeConfig.markerView;
        int upColor = markerView.value_up_color;
        int equalColor = markerView.value_eq_color;
        int downColor = markerView.value_down_color;

        // These are exact float comparisons. With preClose 10.0, a high of 10.5 gets the up color
        // and a low of 9.8 the down color; only a value exactly equal to 10.0 gets the equal
        // color.
        int highColor = (quoteData.high > preClose) ? upColor : ((quoteData.high == preClose) ? equalColor : downColor);
        int lowColor = (quoteData.low > preClose) ? upColor : ((quoteData.low == preClose) ? equalColor : downColor);
        int openColor = (quoteData.open > preClose) ? upColor : ((quoteData.open == preClose) ? equalColor : downColor);
        int closeColor = (quoteData.close > preClose) ? upColor : ((quoteData.close == preClose) ? equalColor : downColor);

        // Prices use the category's decimal digits; volume below is always formatted with 0
        // digits.
        int decimalDigits = CategoryProvider.getCategory(chartView.getAdapter().getCategoryId()).getDecimalDigits();
        high.setText(BigDecimalUtil.format(quoteData.high, decimalDigits));
        high.setTextColor(highColor);
        low.setText(BigDecimalUtil.format(quoteData.low, decimalDigits));
        low.setTextColor(lowColor);
        open.setText(BigDecimalUtil.format(quoteData.open, decimalDigits));
        open.setTextColor(openColor);
        close.setText(BigDecimalUtil.format(quoteData.close, decimalDigits));
        close.setTextColor(closeColor);
        String percent = quoteData.percent;
        float updropValue = quoteData.updrop;
        // A quote without a percent string gets both change and percent recomputed from close and
        // preClose; with one, the supplied updrop and percent are shown as they are.
        if (TextUtils.isEmpty(percent)) {
            updropValue = QuoteUtil.computeUpdrop(quoteData.close, preClose);
            percent = QuoteUtil.computeUpdropPercent(updropValue, preClose);
        }
        int updropColor;
        // Change and percent share one color, chosen from the sign of the change.
        if (updropValue > 0) {
            updropColor = upColor;
        } else {
            if (updropValue == 0) {
                updropColor = equalColor;
            } else {
                updropColor = downColor;
            }
        }
        updrop.setText(BigDecimalUtil.format(updropValue, decimalDigits));
        updrop.setTextColor(updropColor);
        updropPercent.setText(percent);
        updropPercent.setTextColor(updropColor);

        LineType currentLineType = chartView.getAdapter().getCurrentLineType();
        String dateText = formatTime(currentLineType, quoteData.tradeDate);
        time.setText(dateText);
        volume.setText(BigDecimalUtil.format(quoteData.volume, 0));
        volume.setTextColor(markerView.value_eq_color);
        String market = CategoryProvider.getCategory(chartView.getAdapter().getCategoryId()).getMarket();
        // Markets listed in the config hide both the volume value and its label. Both are set back
        // to VISIBLE otherwise, since the same panel is reused across refreshes.
        if (ChartConfig.getHideVolumeMarket().contains(market)) {
            volume.setVisibility(GONE);
            volumeLabel.setVisibility(GONE);
        } else {
            volume.setVisibility(VISIBLE);
            volumeLabel.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the trade date as yyyy/MM/dd for daily, weekly and monthly lines, and as MM/dd HH:mm
     * for any other line type, including a null one.
     */
    private static String formatTime(LineType lineType, DateTime dateTime) {
        String pattern = MK_PATTERN;
        if (lineType == LineType.k1d || lineType == LineType.k1w || lineType == LineType.k1M) {
            pattern = DK_PATTERN;
        }

        return dateTime.toString(pattern);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // Computed from the chart on the first call only; later changes to the label height are
        // not picked up.
        if (marginTop == Integer.MIN_VALUE) {
            marginTop = chartView.calculateLabelIndexHeight();
        }
        return (int) marginTop;
    }

    @Override
    public void hideContent() {
        super.hideContent();
        // Set to GONE after the base hide, so the next refreshContent must make it visible again.
        setVisibility(View.GONE);
    }
}
