/*
 * Fills a chart marker popup for a candle entry. The constructor inflates the layout, caches the
 * value views, and paints the labels and background from the current theme. bindChart registers
 * the marker with a ChartView, and refreshContent later asks that chart's adapter for the
 * reference price, decimal digits, volume unit and share count. Each refreshContent call writes
 * high, low, open and close, colouring each one against the reference price. It then writes the
 * change, change percent, volume, and either amplitude or turnover depending on the type given to
 * setType.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.util.DecimalUtils;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.util.FloatUtils;
import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.view.ChartView;
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * k线上marker的显示
 */
public class KlineMarkView extends MarkerView {

    public KlineMarkView(Context context) {
        this(context, null);
    }

    public KlineMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initViews and applyTheme, since both look up child views of the
     * inflated layout.
     */
    public KlineMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_stock_kline_mark_view, this);
        initViews();
        applyTheme();
    }

    TextView highValue;
    TextView lowValue;
    TextView openValue;
    TextView closeValue;
    TextView updropValue;
    TextView updropPercentValue;
    TextView changedValue;
    TextView changedPercentValue;
    TextView changedPercentLabel;
    private ChartView chartView;
    private List<Amount> amounts;

    public void setAmounts(List<Amount> amounts) {
        this.amounts = amounts;
    }

    private QuotationType quotationType = QuotationType.INDIVIDUAL;

    /**
     * Only INDIVIDUAL and INDEX relabel the last field; any other type keeps the label already
     * shown. The label view is cached during construction, so this can be called any time after
     * it.
     */
    public void setType(QuotationType quotationType) {
        this.quotationType = quotationType;
        if (this.quotationType == QuotationType.INDIVIDUAL) {
            changedPercentLabel.setText("换手");
        } else if (this.quotationType == QuotationType.INDEX) {
            changedPercentLabel.setText("振幅");
        }
    }

    /**
     * Must run before the chart shows a marker, because refreshContent reads the adapter through
     * chartView.
     */
    public void bindChart(ChartView chartView) {
        this.chartView = chartView;
        chartView.setMarkerView(this);
    }

    private void initViews() {
        highValue = (TextView) findViewById(R.id.tv_high_value);
        lowValue = (TextView) findViewById(R.id.tv_low_value);
        openValue = (TextView) findViewById(R.id.tv_open_value);
        closeValue = (TextView) findViewById(R.id.tv_close_value);
        updropValue = (TextView) findViewById(R.id.tv_updrop_value);
        updropPercentValue = (TextView) findViewById(R.id.tv_updrop_percent_value);
        changedValue = (TextView) findViewById(R.id.tv_changed_value);
        changedPercentValue = (TextView) findViewById(R.id.tv_changed_percent_value);
        changedPercentLabel = (TextView) findViewById(R.id.tv_changed_percent_label);
    }

    /**
     * Label colours and the neutral colour of the volume and turnover values are set here; price
     * and change colours are set per entry in refreshContent. Calling this again after a theme
     * change repaints the labels and rebuilds the background.
     */
    public void applyTheme() {
        ThemeConfig.PopupStyle style = ThemeConfig.current.popupStyle;
        ((TextView) findViewById(R.id.tv_high_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_low_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_open_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_close_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_updrop_percent_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_changed_label)).setTextColor(style.labelColor);
        ((TextView) findViewById(R.id.tv_changed_percent_label)).setTextColor(style.labelColor);

        ((TextView) findViewById(R.id.tv_changed_value)).setTextColor(style.equalColor);
        ((TextView) findViewById(R.id.tv_changed_percent_value)).setTextColor(style.equalColor);

        View container = findViewById(R.id.ll_marker_content);
        // The background shape gets the content container, the fill and border colours, and a
        // border width of 1dp converted to pixels.
        ContentBackgroundShape backgroundShape = new ContentBackgroundShape(container, style.backgroundColor, style.borderColor, DensityUtils.dpToPx(getResources(), 1));
        setBackgroundDrawable(new ShapeDrawable(backgroundShape));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // A missing entry or highlight hides the marker rather than leaving stale values on
        // screen.
        if (e == null || highlight == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // The entry's data must be a QuoteData and the chart adapter a CandleChartAdapter; the
        // reference price comes from the adapter for this quote and x position.
        QuoteData quoteData = (QuoteData) e.getData();
        float prevClose = ((CandleChartAdapter) chartView.getAdapter()).getAdjustedValue(quoteData, e.getX());
        ThemeConfig.PopupStyle style = ThemeConfig.current.popupStyle;
        int upColor = style.upColor;
        int sameColor = style.equalColor;
        int downColor = style.downColor;
        // Every price uses the same rule: nearly equal to the reference gets the neutral colour,
        // above it the up colour, below it the down colour. With a reference of 10.00, a high of
        // 10.50 shows as up and a low of 9.80 as down.
        int highTextColor = FloatUtils.isAlmostEqual(quoteData.high, prevClose) ? sameColor :
                (quoteData.high > prevClose ? upColor : downColor);
        int lowTextColor = FloatUtils.isAlmostEqual(quoteData.low, prevClose) ? sameColor :
                (quoteData.low > prevClose ? upColor : downColor);
        int openTextColor = FloatUtils.isAlmostEqual(quoteData.open, prevClose) ? sameColor :
                (quoteData.open > prevClose ? upColor : downColor);
        int closeTextColor = FloatUtils.isAlmostEqual(quoteData.close, prevClose) ? sameColor :
                (quoteData.close > prevClose ? upColor : downColor);

        int decimalDigits = chartView.getAdapter().getDecimalDigits();
        highValue.setText(DecimalUtils.formatDouble(quoteData.high, decimalDigits));
        highValue.setTextColor(highTextColor);
        lowValue.setText(DecimalUtils.formatDouble(quoteData.low, decimalDigits));
        lowValue.setTextColor(lowTextColor);
        openValue.setText(DecimalUtils.formatDouble(quoteData.open, decimalDigits));
        openValue.setTextColor(openTextColor);
        closeValue.setText(DecimalUtils.formatDouble(quoteData.close, decimalDigits));
        closeValue.setTextColor(closeTextColor);

        // Unlike the price fields, the change is compared exactly with zero, so any nonzero
        // change, however small, shows as up or down.
        int updropColor = downColor;
        float changeValue = QuotationTypeResolver.getUpDrop(quoteData.close, prevClose);
        String changeRate = QuotationTypeResolver.getUpDropPercent(quoteData.close, prevClose);
        if (changeValue > 0) {
            updropColor = upColor;
        } else if (changeValue == 0) {
            updropColor = sameColor;
        }
        updropValue.setText(QuotationTypeResolver.formatUpDrop(changeValue, true, decimalDigits));
        updropValue.setTextColor(updropColor);
        updropPercentValue.setText(changeRate);
        updropPercentValue.setTextColor(updropColor);

        // Volume is formatted with two decimals in the unit reported by the chart's category info.
        changedValue.setText(QuotationTypeResolver.formatVolume(quoteData.volume, 2, chartView.getAdapter().getCategoryInfo().getVolumnUnit()));
        // Index quotes show amplitude against the reference price. Every other type shows
        // turnover, which needs a positive share count; zero or a negative count shows "--".
        if (quotationType == QuotationType.INDEX) {
            changedPercentValue.setText(QuotationTypeResolver.getAmplitude(quoteData, prevClose));
        } else {
            double shareOut = chartView.getAdapter().getCategoryInfo().shareOut;
            if (shareOut <= 0) {
                changedPercentValue.setText("--");
            } else {
                changedPercentValue.setText(QuotationTypeResolver.getTurnoverRate(quoteData.volume, shareOut));
            }
        }
    }

    @Override
    public boolean isOutView() {
        return true;
    }
}
