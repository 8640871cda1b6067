/*
 * Shows a rounded, bordered marker for the intraday chart with the touched point's time, price,
 * change, change percent and volume, coloured against the previous close of the chart's category.
 * It is wired up through bindChartView, which stores the chart and registers this view as its
 * marker. refreshContent needs that chart to look up the category, so binding must happen before
 * any selection. The quote comes from the entry's own data object, and the marker sits at zero
 * offset on both axes.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.util.QuoteUtil;
import com.nortevio.chart.view.AvgChartView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

@Deprecated
public class AvgMarkView extends MarkerView {

    TextView updrop, updropPercent, price, time, changed;
    /**
     * Stays null until bindChartView runs, and refreshContent dereferences it.
     */
    private AvgChartView chartView;

    public void bindChartView(AvgChartView chartView) {
        this.chartView = chartView;
        chartView.setMarkerView(this);
    }

    public AvgMarkView(Context context) {
        this(context, null);
    }

    public AvgMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvgMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the parent attaches the layout's children to the marker
        // itself, which lets initView find them.
        LayoutInflater.from(context).inflate(R.layout.widget_stock_avg_mark_view, this);
        initView();
        setupStyle();
    }

    private void initView() {
        time = (TextView) findViewById(R.id.tv_time);
        price = (TextView) findViewById(R.id.tv_price_value);
        updrop = (TextView) findViewById(R.id.tv_updrop_value);
        updropPercent = (TextView) findViewById(R.id.tv_updrop_percent_value);
        changed = (TextView) findViewById(R.id.tv_changed_value);
    }

    private void setupStyle() {
        ThemeConfig.MarkerView theme = ThemeConfig.themeConfig.markerView;
        ((TextView) findViewById(R.id.tv_time)).setTextColor(theme.title_color);
        ((TextView) findViewById(R.id.tv_price_label)).setTextColor(theme.label_color);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(theme.label_color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is given to GradientDrawable in pixels, while the stroke width is
        // converted from 1 dp.
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setColor(theme.background);
        gradientDrawable.setStroke((int) DeviceUtil.dp2px(getResources(), 1), theme.border_color);
        setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void hideContent() {
        super.hideContent();
        setVisibility(View.GONE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Integer xIndex = e.getXIndex();
        Integer index = xIndex;
        if (index == null) return;
        setVisibility(View.VISIBLE);

        // Each entry must carry a QuoteData; any other data object fails the cast.
        QuoteData quoteData = (QuoteData) e.getData();
        float preClose = CategoryProvider.getCategory(chartView.getAdapter().getCategoryId()).getPreClose();
        float currentPrice = quoteData.close;
        DateTime x = quoteData.tradeDate;

        int digits = CategoryProvider.getCategory(chartView.getAdapter().getCategoryId()).getDecimalDigits();
        ThemeConfig.MarkerView markerViewTheme = ThemeConfig.themeConfig.markerView;

        int upColor = markerViewTheme.value_up_color;
        int eqColor = markerViewTheme.value_eq_color;
        int downColor = markerViewTheme.value_down_color;

        // A close at or above the previous close picks the up colour for price, change and
        // percent, while time and volume use the neutral colour.
        upColor = currentPrice >= preClose ? upColor : downColor;
        time.setText(x.toString("HH:mm"));
        time.setTextColor(eqColor);
        price.setText(BigDecimalUtil.format(currentPrice, digits));
        price.setTextColor(upColor);

        updrop.setText(BigDecimalUtil.format(QuoteUtil.computeUpdrop(currentPrice, preClose), digits));
        updrop.setTextColor(upColor);

        updropPercent.setText(QuoteUtil.getUpdropPercent(currentPrice, preClose));
        updropPercent.setTextColor(upColor);

        // Volume is shown unformatted, as the plain string form of the field.
        changed.setText(String.valueOf(quoteData.volume));
        changed.setTextColor(eqColor);
    }


    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    /**
     * Answers true, as KlineMarkView does; AvgInfoView keeps the base class answer.
     */
    @Override
    public boolean isOutView() {
        return true;
    }
}
