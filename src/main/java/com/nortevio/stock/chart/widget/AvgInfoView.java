/*
 * Shows a floating popup on the intraday average chart for the highlighted point: the time, the
 * close price and its change against the previous close. The popup builds its text views and
 * themed background once in the constructor. On each highlight, refreshContent reads the previous
 * close and the decimal digits from the chart's adapter, and reads the up and down colors from the
 * current theme.
 */
package com.nortevio.stock.chart.widget;

import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.DecimalUtils;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.nortevio.stock.chart.view.AvgChartView;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

public class AvgInfoView extends MarkerView {

    private static final String TAG = "AvgInfoView";

    /**
     * Source of the adapter that refreshContent queries on each highlight for the previous close
     * and the decimal digits.
     */
    private AvgChartView chartView;

    TextView priceValueView;
    TextView updropValueView;
    TextView timeView;

    private float marginTop;

    public AvgInfoView(AvgChartView chartView, float marginTop) {
        // The superclass constructor inflates the popup layout, so the findViewById calls below
        // can find the text views.
        super(chartView.getContext(), R.layout.widget_stock_avg_info);
        this.chartView = chartView;
        this.marginTop = marginTop;
        Log.d(TAG, "===marginTop: " + marginTop);
        this.priceValueView = (TextView) findViewById(R.id.tv_price_value);
        this.updropValueView = (TextView) findViewById(R.id.tv_updrop_value);
        this.timeView = (TextView) findViewById(R.id.tv_time);

        // Label colors and the background are taken from ThemeConfig.current only here, while the
        // value colors are re-read on every refreshContent.
        applyTheme();
    }

    private void applyTheme() {
        ThemeConfig.PopupStyle popupStyle = ThemeConfig.current.popupStyle;
        ((TextView) findViewById(R.id.tv_time)).setTextColor(popupStyle.textColor);
        ((TextView) findViewById(R.id.tv_price_label)).setTextColor(popupStyle.labelColor);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(popupStyle.labelColor);

        View view = findViewById(R.id.rl_content);
        // The background is a ShapeDrawable drawn by ContentBackgroundShape around rl_content,
        // using the theme's fill and border colors and a 1dp stroke converted to pixels.
        ShapeDrawable drawable = new ShapeDrawable(new ContentBackgroundShape(view, popupStyle.backgroundColor, popupStyle.borderColor, DensityUtils.dpToPx(getResources(), 1.0F)));
        setBackgroundDrawable(drawable);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // A null entry returns early, so the popup keeps the text from the last highlight.
        if (e == null) {
            return;
        }
        // The entry's data object must be a QuoteData; any other type throws ClassCastException
        // here.
        QuoteData quoteData = (QuoteData) e.getData();
        float preClosePx = chartView.getAdapter().getPreClose();
        float value = quoteData.close;

        DateTime date = quoteData.tradeDate;
        ThemeConfig.PopupStyle popupStyle = ThemeConfig.current.popupStyle;
        int upColor = popupStyle.upColor;
        int downColor = popupStyle.downColor;
        // Price and change share one color: upColor when the close is at or above the previous
        // close (equal counts as up), otherwise downColor.
        int textColor = value >= preClosePx ? upColor : downColor;

        // The Joda pattern gives 24-hour time, so a 14:05 trade shows as "14:05" with no date.
        timeView.setText(date.toString("HH:mm"));

        priceValueView.setText(DecimalUtils.formatDouble(value, chartView.getAdapter().getDecimalDigits()));
        priceValueView.setTextColor(textColor);

        // The change comes from QuotationTypeResolver.computeUpDrop on close and previous close,
        // and uses the same number of decimal digits as the price.
        updropValueView.setText(DecimalUtils.formatDouble(QuotationTypeResolver.computeUpDrop(value, preClosePx), chartView.getAdapter().getDecimalDigits()));
        updropValueView.setTextColor(textColor);
    }
}
