/*
 * Shows a chart marker with the high, low, open and close of the touched candle, its change and
 * change percent, and its time. The constructor finds the text views and styles the labels and
 * background from ThemeConfig.current.popupStyle. refreshContent then fills in the values each
 * time the chart highlights an entry. Every value is coloured against a baseline: the previous
 * candle's close, or the candle's own open when it is the first one. The decimal digits, line type
 * and candle data are read from the KlineChartView passed in.
 */
package com.nortevio.stock.chart.widget;

import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.DecimalUtils;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.nortevio.stock.chart.view.KlineChartView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import org.joda.time.DateTime;

public class QuoteInfoView extends MarkerView {

    /**
     * Patterns for joda-time's DateTime.toString, chosen in formatTime.
     */
    private static final String DATE_PATTERN = "yyyyMMdd";
    private static final String MINUTE_PATTERN = "MM-dd HH:mm";
    private static final String SECOND_PATTERN = "MM-dd HH:mm:ss";

    private KlineChartView chartView;
    private float offset;
    TextView highValueView;
    TextView lowValueView;
    TextView openValueView;
    TextView closeValueView;
    TextView updropValueView;
    TextView updropPercentValueView;
    TextView timeView;

    public QuoteInfoView(KlineChartView chartView, float offset) {
        super(chartView.getContext(), R.layout.widget_stock_quote_info);
        this.chartView = chartView;
        this.offset = offset;
        highValueView = findViewById(R.id.tv_high_value);
        lowValueView = findViewById(R.id.tv_low_value);
        openValueView = findViewById(R.id.tv_open_value);
        closeValueView = findViewById(R.id.tv_close_value);
        updropValueView = findViewById(R.id.tv_updrop_value);
        updropPercentValueView = findViewById(R.id.tv_updrop_percent_value);
        timeView = findViewById(R.id.tv_time);
        applyTheme();
    }

    private void applyTheme() {
        ThemeConfig.PopupStyle style = ThemeConfig.current.popupStyle;

        ((TextView) findViewById(R.id.tv_time)).setTextColor(style.textColor);
        ((TextView) findViewById(R.id.tv_high_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_low_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_open_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_close_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_updrop_percent_label)).setTextColor(style.labelColor);

        View contentView = findViewById(R.id.rl_content);
        // The border width is 1dp converted to pixels. The shape gets the content view along with
        // the popup's background and border colours.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new ContentBackgroundShape(contentView, style.backgroundColor, style.borderColor, DensityUtils.dpToPx(getResources(), 1.0F)));
        setBackgroundDrawable(shapeDrawable);
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float x = e.getX();
        if (e == null) {
            return;
        }

        // The entry's data must be a QuoteData, since it is cast without a check.
        QuoteData quote = (QuoteData) e.getData();
        float baseline;
        // x == 0 is the first candle, which has no predecessor, so its own open is the baseline.
        // Otherwise the baseline is the close of the first non-NaN candle at x - 1 in data set 0;
        // for example, a previous close of 10.50 makes a close of 10.80 take upColor.
        if (x == 0) {
            baseline = quote.open;
        } else {
            CandleEntry lastEntry = ((ICandleDataSet) chartView.getCandleData().getDataSetByIndex(0)).getFirstNotNaNEntryForXValue(x - 1);
            baseline = ((QuoteData)lastEntry.getData()).close;
        }

        ThemeConfig.PopupStyle style = ThemeConfig.current.popupStyle;
        int upColor = style.upColor;
        int equalColor = style.equalColor;
        int downColor = style.downColor;

        // Each price is coloured by which side of the baseline it falls on: above uses upColor,
        // equal uses equalColor, below uses downColor. With a baseline of 10.50, a high of 10.80
        // takes upColor and a low of 10.20 takes downColor.
        int highColor = quote.high > baseline ? upColor : (quote.high == baseline ? equalColor : downColor);
        int lowColor = quote.low > baseline ? upColor : (quote.low == baseline ? equalColor : downColor);
        int openColor = quote.open > baseline ? upColor : (quote.open == baseline ? equalColor : downColor);
        int closeColor = quote.close > baseline ? upColor : (quote.close == baseline ? equalColor : downColor);

        // The digit count comes from the chart's adapter, so all four prices and the change share
        // one precision.
        int digits = chartView.getAdapter().getDecimalDigits();
        highValueView.setText(DecimalUtils.formatDouble(quote.high, digits));
        highValueView.setTextColor(highColor);
        lowValueView.setText(DecimalUtils.formatDouble(quote.low, digits));
        lowValueView.setTextColor(lowColor);
        openValueView.setText(DecimalUtils.formatDouble(quote.open, digits));
        openValueView.setTextColor(openColor);
        closeValueView.setText(DecimalUtils.formatDouble(quote.close, digits));
        closeValueView.setTextColor(closeColor);

        // QuotationTypeResolver derives the change from this candle's close and the baseline, and
        // the percent from that change and the baseline.
        float up = QuotationTypeResolver.computeUpDrop(quote.close, baseline);
        String percent = QuotationTypeResolver.computeUpDropPercent(up, baseline);
        if (TextUtils.isEmpty(percent)) {
            up = QuotationTypeResolver.computeUpDrop(quote.close, baseline);
            percent = QuotationTypeResolver.computeUpDropPercent(up, baseline);
        }

        // The sign of the change picks one colour, which the change and percent views share.
        int updropColor = up > 0 ? upColor : (up == 0 ? equalColor : downColor);
        updropValueView.setText(DecimalUtils.formatDouble(up, digits));
        updropValueView.setTextColor(updropColor);

        updropPercentValueView.setText(percent);
        updropPercentValueView.setTextColor(updropColor);

        String dateTime = formatTime(chartView.getAdapter().getLineType(), quote.tradeDate, quote.isQuotePrice());
        timeView.setText(dateTime);
    }


    /**
     * Live quote prices show seconds, and day, week and month candles (k1d, k1w, k1M) show only
     * the date. Every other line type shows month, day, hour and minute, so a 15-minute candle
     * renders as MM-dd HH:mm.
     */
    private static String formatTime(LineType lineType, DateTime dateTime, boolean quotePrice) {
        String pattern;
        if (quotePrice) {
            pattern = SECOND_PATTERN;
        } else if (lineType == LineType.k1d || lineType == LineType.k1w || lineType == LineType.k1M) {
            pattern = DATE_PATTERN;
        } else {
            pattern = MINUTE_PATTERN;
        }
        return dateTime.toString(pattern);
    }
}
