/*
 * Draws the main candlestick chart, with candles drawn first and lines over them. init installs
 * the Kline X and Y axis renderers and a QuoteInfoView marker, and puts a KlineChartRender in
 * place of the first combined sub-renderer; initChartView applies the ThemeConfig styling.
 * updateAxis sets left-axis decimals from the adapter's category. Like the indicator view, it
 * registers with a KlineChartGestureListener so drags and scales rebuild data for the visible
 * range.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.listener.KlineChartGestureListener;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.renderer.KlineChartRender;
import com.nortevio.chart.renderer.KlineXAxisRender;
import com.nortevio.chart.renderer.KlineYAxisRender;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.view.adapter.MainKlineChartAdapter;
import com.nortevio.chart.widget.QuoteInfoView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

public class KlineChartView<T extends MainKlineChartAdapter> extends ChartView<T> implements KlineChartGestureListener.GestureObserver {
    /**
     * Base formatter with 0 digits; updateAxis derives the formatter it actually uses from this
     * one via withDigits for the current category.
     */
    private DefaultYAxisValueFormatter leftAxisValueFormatter = new DefaultYAxisValueFormatter(0);

    public KlineChartView(Context context) {
        super(context);
    }

    public KlineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        // The previous KlineChartGestureListener is unregistered before replacement so it stops
        // driving this view, and only a KlineChartGestureListener is registered as the new one.
        if (getOnChartGestureListener() != null && (getOnChartGestureListener() instanceof KlineChartGestureListener)) {
            ((KlineChartGestureListener) getOnChartGestureListener()).unregisterObserver(this);
        }
        super.setOnChartGestureListener(l);
        if (l != null && l instanceof KlineChartGestureListener) {
            ((KlineChartGestureListener) l).registerObserver(this);
        }
    }

    @Override
    protected CombinedChart.DrawOrder[] initDrawOrder() {
        return new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE,
                CombinedChart.DrawOrder.LINE
        };
    }

    @Override
    protected void init() {
        super.init();
        mXAxisRenderer = new KlineXAxisRender(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new KlineYAxisRender(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);

        // Marker drawing is enabled with a QuoteInfoView bound to this chart.
        setDrawMarkerViews(true);
        setMarkerView(new QuoteInfoView(this));

        customRenders();
    }

    private void customRenders() {
        // Only a CombinedChartRenderer is changed: its sub-renderer at position 0 is removed and a
        // KlineChartRender is inserted at that same position, so the custom one takes the first
        // drawing slot. With no renderer or another type, nothing changes.
        if (getRenderer() != null && getRenderer() instanceof CombinedChartRenderer) {
            ((CombinedChartRenderer) getRenderer()).getSubRenderers().remove(0);
            ((CombinedChartRenderer) getRenderer()).getSubRenderers().add(0,
                    new KlineChartRender(this, getAnimator(), mViewPortHandler));
        }
    }

    @Override
    protected void initChartView() {
        // A count of 0 keeps value text off every entry; Y scaling is off and double-tap zoom is
        // disabled, so zoom comes only from horizontal pinch.
        setMaxVisibleValueCount(0);
        ThemeConfig.Kline kline = ThemeConfig.themeConfig.kline;
        setPinchZoom(true);
        setScaleYEnabled(false);
        setDescription("");
        setDrawGridBackground(true);
        setDoubleTapToZoomEnabled(false);
        setLogEnabled(false);
        // All four offsets are 0, so the plot fills the whole view.
        setViewPortOffsets(0, 0f, 0f, 0f);

        setGridBackgroundColor(kline.background);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(kline.grid_color);
        xAxis.setTextColor(kline.bottom_axis_label_color);
        xAxis.setAxisLineColor(kline.bottom_axis_line_color);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setGridLineWidth(0.5f);

        YAxis leftAxis = getAxisLeft();
        leftAxis.setLabelCount(3);
        leftAxis.setDrawGridLines(true);
        leftAxis.setStartAtZero(false);
        leftAxis.setGridColor(kline.grid_color);
        leftAxis.setTextColor(kline.left_axis_label_color);
        leftAxis.setAxisLineColor(kline.bottom_axis_line_color);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawAxisLine(true);

        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);

        getLegend().setEnabled(false);
    }

    @Override
    protected void updateAxis() {
        YAxis leftAxis = getAxisLeft();
        // The digit count comes from the category for the adapter's category id; e.g. 3 digits
        // yields labels like 1.234, while 0 gives whole numbers.
        int decimalDigits = CategoryProvider.getCategory(adapter.getCategoryId()).getDecimalDigits();
        leftAxis.setValueFormatter(leftAxisValueFormatter.withDigits(decimalDigits));
    }

    @Override
    public QuoteData getQuoteData(int index) {
        // Looks up the entry at the given X index in the first candle data set and returns the
        // object attached to it, which must be a QuoteData for the cast to succeed.
        return (QuoteData) getCandleData().getDataSetByIndex(0).getEntryForXIndex(index).getData();
    }

    @Override
    public void updateChartOfGesture(int left, int right, String type) {
        // "drag" clears full-screen mode and "scale" sets it; then the main adapter rebuilds data
        // for left..right and it is rendered.
        if (type.equals("drag")) {
            setFullScreen(false);
        } else if (type.equals("scale")) {
            setFullScreen(true);
        }
        rendererUI(adapter.buildChartData(left, right));
    }

}
