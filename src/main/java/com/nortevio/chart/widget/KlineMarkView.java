/*
 * Shows a bordered marker for a candlestick chart with the touched candle's high, low, open,
 * close, change, change percent and volume, plus a last figure whose meaning depends on the
 * quotation type. Each price is coloured by comparing it with a reference price: the previous
 * candle's close, or the candle's own open for the first candle. bindChartView must run before the
 * first refreshContent, which reads the candle data and the category from the chart. setType
 * switches the last figure's label and value between the individual and index forms.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuotationType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.util.QuoteUtil;
import com.nortevio.chart.view.ChartView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

public class KlineMarkView extends MarkerView {
    /**
     * Date patterns for formatTime: one with seconds, one for daily and longer candles, and one
     * for other candles.
     */
    private static final String QUOTE_PRICE_PATTERN = "MM-dd HH:mm:ss";
    private static final String MK_PATTERN = "MM-dd HH:mm";
    private static final String DK_PATTERN = "yyyyMMdd";

    TextView updrop, updropPercent, open, close, high, low, changed, changedPercent, changedPercentLabel;
    private ChartView chartView;
    /**
     * Defaults to INDIVIDUAL, so the last figure shows "--" until setType chooses INDEX; until
     * setType runs, the label keeps the text from the layout.
     */
    private QuotationType type = QuotationType.INDIVIDUAL;

    public void setType(QuotationType type) {
        this.type = type;
        // Types other than INDIVIDUAL and INDEX leave the label text as it was, while
        // refreshContent still treats them as non-INDIVIDUAL.
        if (type == QuotationType.INDIVIDUAL) {
            changedPercentLabel.setText("换手");
        } else if (type == QuotationType.INDEX) {
            changedPercentLabel.setText("振幅");
        }
    }

    public KlineMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_stock_kline_mark_view, this);
        initView();
        setupStyle();
    }

    public KlineMarkView(Context context) {
        this(context, null);
    }

    public KlineMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void bindChartView(ChartView chartView) {
        this.chartView = chartView;
        chartView.setMarkerView(this);
    }

    private void initView() {
        high = (TextView) findViewById(R.id.tv_high_value);
        low = (TextView) findViewById(R.id.tv_low_value);
        open = (TextView) findViewById(R.id.tv_open_value);
        close = (TextView) findViewById(R.id.tv_close_value);
        updrop = (TextView) findViewById(R.id.tv_updrop_value);
        updropPercent = (TextView) findViewById(R.id.tv_updrop_percent_value);
        changed = (TextView) findViewById(R.id.tv_changed_value);
        changedPercent = (TextView) findViewById(R.id.tv_changed_percent_value);
        changedPercentLabel = (TextView) findViewById(R.id.tv_changed_percent_label);
    }

    private void setupStyle() {
        ThemeConfig.MarkerView theme = ThemeConfig.themeConfig.markerView;
        ((TextView) findViewById(R.id.tv_high_label)).setTextColor(theme.label_color);
        ((TextView) findViewById(R.id.tv_low_label)).setTextColor(theme.label_color);
        ((TextView) findViewById(R.id.tv_open_label)).setTextColor(theme.label_color);
        ((TextView) findViewById(R.id.tv_close_label)).setTextColor(theme.label_color);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(theme.label_color);
        ((TextView) findViewById(R.id.tv_updrop_percent_label)).setTextColor(theme.label_color);
        View paddingLayout = findViewById(R.id.ll_marker_content);
        // The background is drawn only over the bounds of the ll_marker_content child, with a 1 dp
        // border, rather than over the whole marker.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new MarkerViewShape(
                paddingLayout, theme.background, theme.border_color, DeviceUtil.dp2px(getResources(), 1)));
        setBackgroundDrawable(shapeDrawable);
    }


    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public void hideContent() {
        super.hideContent();
        setVisibility(View.GONE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        setVisibility(View.VISIBLE);
        Integer index = e.getXIndex();
        if (index == null) return;

        QuoteData quoteData = (QuoteData) e.getData();
        float data;

        // The first candle has no predecessor, so it is compared with its own open; any other
        // candle uses the close of the previous entry in the first candle data set, which must
        // exist or the lookup fails.
        if (index == 0) {
            data = quoteData.open;
        } else {
            Entry previousEntry = chartView.getCandleData().getDataSetByIndex(0).getEntryForXIndex(index - 1);
            data = ((QuoteData) previousEntry.getData()).close;
        }

        ThemeConfig.MarkerView markerViewTheme = ThemeConfig.themeConfig.markerView;
        int upColor = markerViewTheme.value_up_color;
        int eqColor = markerViewTheme.value_eq_color;
        int downColor = markerViewTheme.value_down_color;

        // Each value takes the up, neutral or down colour by comparison with the reference; with a
        // previous close of 10.00, a high of 10.50 is up, a low of 9.80 is down and an open of
        // 10.00 is neutral.
        int highColor = quoteData.high > data ? upColor : (quoteData.high == data ? eqColor : downColor);
        int lowColor = quoteData.low > data ? upColor : (quoteData.low == data ? eqColor : downColor);
        int openColor = quoteData.open > data ? upColor : (quoteData.open == data ? eqColor : downColor);
        int closeColor = quoteData.close > data ? upColor : (quoteData.close == data ? eqColor : downColor);

        int digits = CategoryProvider.getCategory(chartView.getAdapter().getCategoryId()).getDecimalDigits();

        high.setText(BigDecimalUtil.format(quoteData.high, digits));
        high.setTextColor(highColor);

        low.setText(BigDecimalUtil.format(quoteData.low, digits));
        low.setTextColor(lowColor);

        open.setText(BigDecimalUtil.format(quoteData.open, digits));
        open.setTextColor(openColor);

        close.setText(BigDecimalUtil.format(quoteData.close, digits));
        close.setTextColor(closeColor);

        // Change and percent come from the quote when its percent text is present; when that text
        // is empty, both are recomputed from the close and the reference price and the stored
        // change is ignored.
        float updrop = quoteData.updrop;
        String updropPercent = quoteData.percent;
        if (TextUtils.isEmpty(quoteData.percent)) {
            updrop = QuoteUtil.computeUpdrop(quoteData.close, data);
            updropPercent = QuoteUtil.computeUpdropPercent(updrop, data);
        }

        // The colour follows the sign of the change, and a negative change keeps the down colour.
        int updropColor = markerViewTheme.value_down_color;
        if (updrop > 0) {
            updropColor = markerViewTheme.value_up_color;
        } else if (updrop == 0) {
            updropColor = markerViewTheme.value_eq_color;
        }

        this.updrop.setText(BigDecimalUtil.format(updrop, digits));
        this.updrop.setTextColor(updropColor);
        this.updropPercent.setText(updropPercent);
        this.updropPercent.setTextColor(updropColor);

        // Volume is shortened by formatCommitNumber with two decimals.
        changed.setText(QuoteUtil.formatCommitNumber(quoteData.volume, 2));
        // INDIVIDUAL labels this field turnover, which needs a share count that this module's
        // categories do not carry, so it shows "--". Otherwise it is the amplitude, high minus low
        // over the reference price.
        changedPercent.setText(type == QuotationType.INDIVIDUAL ? "--" : QuoteUtil.computeUpdropPercent(quoteData.high - quoteData.low, data));
    }

    /**
     * Seconds take precedence; otherwise daily, weekly and monthly lines use a year-month-day
     * pattern, and every other line type uses a month-day time pattern.
     */
    private static String formatTime(LineType lineType, DateTime time, boolean hasSeconds) {
        String pattern;
        if (hasSeconds) {
            pattern = QUOTE_PRICE_PATTERN;
        } else if (lineType == LineType.k1d || lineType == LineType.k1w || lineType == LineType.k1M) {
            pattern = DK_PATTERN;
        } else {
            pattern = MK_PATTERN;
        }
        return time.toString(pattern);
    }

    @Override
    public boolean isOutView() {
        return true;
    }
}
