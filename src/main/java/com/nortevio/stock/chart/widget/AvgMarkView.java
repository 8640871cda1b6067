/*
 * Shows a marker for the intraday average chart with the time, close price, average price, change
 * percentage and volume of the highlighted point. bindChartView must run before the first
 * refreshContent, because refreshContent reads the previous close, decimal digits and category
 * info through chartView. The view hides itself when nothing is highlighted and shows itself again
 * on the next valid highlight. Text and background colors come from ThemeConfig.current, and
 * applyTheme can be called again from outside.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class AvgMarkView extends MarkerView {

    TextView timeView;
    TextView priceValueView;
    TextView updropValueView;
    TextView updropPercentValueView;
    TextView changedValueView;

    private AvgChartView chartView;

    /**
     * Stores the chart and registers this view as its marker in one step, so callers need only
     * this one call to wire the two together.
     */
    public void bindChartView(AvgChartView chartView) {
        this.chartView = chartView;
        this.chartView.setMarkerView(this);
    }

    public AvgMarkView(Context context) {
        this(context, null);
    }

    public AvgMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvgMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the marker layout into this view before initViews, which looks up its text
        // views.
        LayoutInflater.from(context).inflate(R.layout.widget_stock_avg_mark_view, this);
        initViews();
        applyTheme();
    }

    private void initViews() {
        timeView = (TextView) this.findViewById(R.id.tv_time);
        priceValueView = (TextView) findViewById(R.id.tv_price_value);
        updropValueView = (TextView) findViewById(R.id.tv_updrop_value);
        updropPercentValueView = (TextView) findViewById(R.id.tv_updrop_percent_value);
        changedValueView = (TextView) findViewById(R.id.tv_changed_value);
    }

    /**
     * Public so that callers can re-theme after a theme switch. Only the time, the two labels and
     * the background are set here, because the value colors are set on each refresh.
     */
    public void applyTheme() {
        ThemeConfig.PopupStyle popupStyle = ThemeConfig.current.popupStyle;
        ((TextView) findViewById(R.id.tv_time)).setTextColor(popupStyle.textColor);
        ((TextView) findViewById(R.id.tv_price_label)).setTextColor(popupStyle.labelColor);
        ((TextView) findViewById(R.id.tv_updrop_label)).setTextColor(popupStyle.labelColor);

        View view = findViewById(R.id.ll_marker_content);
        ShapeDrawable drawable = new ShapeDrawable(new ContentBackgroundShape(view, popupStyle.backgroundColor, popupStyle.borderColor, DensityUtils.dpToPx(getResources(), 1.0F)));
        setBackgroundDrawable(drawable);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // A missing entry or highlight hides the marker with GONE instead of leaving stale values
        // on screen.
        if (e == null || highlight == null) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        QuoteData quoteData = (QuoteData) e.getData();
        float preClosePx = chartView.getAdapter().getPreClose();
        float value = quoteData.close;
        float avg = quoteData.avg;

        DateTime date = quoteData.tradeDate;
        ThemeConfig.PopupStyle popupStyle = ThemeConfig.current.popupStyle;
        int upColor = popupStyle.upColor;
        int downColor = popupStyle.downColor;
        int boldTextColor = popupStyle.equalColor;
        // An equal close counts as up: with a previous close of 10.00 and a close of 10.00, the
        // text uses upColor.
        int textColor = value >= preClosePx ? upColor : downColor;

        timeView.setText(date.toString("HH:mm"));
        priceValueView.setText(DecimalUtils.formatDouble(value, chartView.getAdapter().getDecimalDigits()));
        priceValueView.setTextColor(textColor);

        // This view is reused for the average price, not a change value, and it takes the same up
        // or down color as the close.
        updropValueView.setText(DecimalUtils.formatDouble(avg, chartView.getAdapter().getDecimalDigits()));
        updropValueView.setTextColor(textColor);

        // The percentage always uses 2 decimals, whatever the adapter's digit count, and is worked
        // out by formatUpDropPercent from quoteData and the previous close.
        updropPercentValueView.setText(QuotationTypeResolver.formatUpDropPercent(quoteData, preClosePx, 2));
        updropPercentValueView.setTextColor(textColor);

        // Volume is formatted with 2 decimals and the category's volume unit, and keeps the text
        // color set by the layout.
        String volume = QuotationTypeResolver.formatVolume(quoteData.volume, 2, chartView.getAdapter().getCategoryInfo().getVolumnUnit());
        changedValueView.setText(volume);
    }

    @Override
    public boolean isOutView() {
        return true;
    }
}
