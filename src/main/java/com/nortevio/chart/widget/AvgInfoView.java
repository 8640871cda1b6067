/*
 * Fills a marker panel for the intraday average chart with the time, price, change, change
 * percent, volume and average of the touched point, colouring them against the previous close of
 * the chart's category. The constructor looks up the views and applies theme colours once; the
 * chart then calls refreshContent on each selection and hideContent when the selection clears. The
 * position is fixed: there is no horizontal offset, and the vertical offset equals the chart's
 * label index height, which is measured on first use and then kept.
 */
package com.nortevio.chart.widget;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ChartConfig;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.util.QuoteUtil;
import com.nortevio.chart.view.AvgChartView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

/**
 * AvgChartView上的MarkView展现位置在屏幕上方，且不会跟着点击位置移动
 */

public class AvgInfoView extends MarkerView {

    private static final String TAG = "AvgInfoView";
    private AvgChartView chartView;
    TextView updrop, updropPercent, price, time, volume, avg, avgLabel;
    View volumeLabel;
    /**
     * Integer.MIN_VALUE marks the offset as not yet measured, and getYOffset replaces it on its
     * first call.
     */
    private float marginTop = Integer.MIN_VALUE;

    public AvgInfoView(final AvgChartView chartView) {
        super(chartView.getContext(), R.layout.widget_stock_avg_info);
        this.chartView = chartView;
        price = (TextView) findViewById(R.id.tv_price_value);
        updrop = (TextView) findViewById(R.id.tv_updrop_value);
        time = (TextView) findViewById(R.id.tv_time);
        updropPercent = (TextView) findViewById(R.id.tv_updrop_percent_value);
        volume = (TextView) findViewById(R.id.tv_volume_value);
        volumeLabel = findViewById(R.id.tv_volume_label);
        avgLabel = (TextView) findViewById(R.id.tv_avg_label);
        avg = (TextView) findViewById(R.id.tv_avg_value);
        setupStyle();
    }

    private void setupStyle() {
        ThemeConfig.MarkerView theme = ThemeConfig.themeConfig.markerView;
        ((TextView) findViewById(R.id.tv_time)).setTextColor(theme.title_color);
        ((TextView) findViewById(R.id.tv_price_label)).setTextColor(theme.label_color);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(theme.label_color);
        ((TextView) findViewById(R.id.tv_updrop_percent_label)).setTextColor(theme.label_color);
        ((TextView) findViewById(R.id.tv_volume_label)).setTextColor(theme.label_color);
        avgLabel.setTextColor(theme.label_color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(theme.background);
        setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // Measured on the first call only, so later changes to the chart's label height do not
        // move the panel.
        if (marginTop == Integer.MIN_VALUE) {
            marginTop = chartView.calculateLabelIndexHeight();
        }
        return (int) marginTop;
    }

    @Override
    public void hideContent() {
        super.hideContent();
        // GONE frees the panel's layout space as well as hiding it; refreshContent makes it
        // VISIBLE again.
        setVisibility(View.GONE);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        setVisibility(View.VISIBLE);
        Integer xIndex = entry.getXIndex();
        Integer index = xIndex;
        if (index == null) return;
        // The quote is fetched from the chart by x index rather than from the entry's own data
        // object.
        QuoteData quoteData = chartView.getQuoteData(entry.getXIndex());

        float preClose = CategoryProvider.getCategory(chartView.getAdapter().getCategoryId()).getPreClose();
        float currentPrice = quoteData.close;
        DateTime x = quoteData.tradeDate;
        int digits = CategoryProvider.getCategory(chartView.getAdapter().getCategoryId()).getDecimalDigits();
        ThemeConfig.MarkerView markerViewTheme = ThemeConfig.themeConfig.markerView;
        int upColor = markerViewTheme.value_up_color;
        int downColor = markerViewTheme.value_down_color;
        // One colour drives price, change, percent and average: a close at or above the previous
        // close is up, otherwise down; for example, a previous close of 10.00 and a close of 9.95
        // give the down colour.
        upColor = currentPrice >= preClose ? upColor : downColor;
        time.setText(x.toString("MM/dd HH:mm"));
        price.setText(BigDecimalUtil.format(currentPrice, digits));
        price.setTextColor(upColor);

        updrop.setText(BigDecimalUtil.format(QuoteUtil.computeUpdrop(currentPrice, preClose), digits));
        updrop.setTextColor(upColor);

        updropPercent.setText(QuoteUtil.getUpdropPercent(currentPrice, preClose));
        updropPercent.setTextColor(upColor);

        volume.setText(BigDecimalUtil.format(quoteData.volume, 0));
        volume.setTextColor(markerViewTheme.value_eq_color);

        // An average of -1 or below hides the average row, while an average of exactly 0 is still
        // shown, as "--" from formatAvgValue.
        if (quoteData.avg > -1) {
            avgLabel.setVisibility(View.VISIBLE);
            avg.setVisibility(View.VISIBLE);
            avg.setText(formatAvgValue(quoteData.avg, digits));
            avg.setTextColor(upColor);
        } else {
            avgLabel.setVisibility(View.GONE);
            avg.setVisibility(View.GONE);
        }

        // Volume is hidden for categories whose market is in the configured hide-volume list and
        // shown again otherwise, because the same panel is reused across selections.
        if (ChartConfig.getHideVolumeMarket().contains(CategoryProvider.getCategory(chartView.getAdapter().getCategoryId()).getMarket())) {
            volume.setVisibility(View.GONE);
            volumeLabel.setVisibility(View.GONE);
        } else {
            volume.setVisibility(View.VISIBLE);
            volumeLabel.setVisibility(View.VISIBLE);
        }
    }

    private String formatAvgValue(float value, int digits) {
        if (value == 0) return "--";
        return BigDecimalUtil.format(value, digits);
    }

}
