/*
 * Configures a combined chart pane that draws an index's bars below its lines and follows the
 * K-line chart's visible window. Once a KlineGestureListener is set, the view observes it, and
 * each range change pushes the adapter's data for that window through applyData. The Y axis bottom
 * is pinned to 0 for non-negative data and freed otherwise. Styling comes from the current theme
 * via applyStyle, which initChartConfig calls once.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.nortevio.stock.chart.formatter.ChineseUnitFormatter;
import com.nortevio.stock.chart.gesture.KlineGestureListener;
import com.nortevio.stock.chart.kline.KlineXAxisRenderer;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.view.adapter.KLineChartAdapter;

/**
 * The K-line chart's sub-index pane (volume, MACD ...): the index's bars under its lines, over
 * the same window of bars as the K-line chart above it, which its gesture listener moves.
 */
public class IndexChartView<T extends KLineChartAdapter> extends ChartView<T> implements KlineGestureListener.KlineObserver {
    private ChineseUnitFormatter valueFormatter;

    public IndexChartView(Context context) {
        this(context, null);
    }

    public IndexChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        // Unregisters from the previous KlineGestureListener before replacing it, so this pane is
        // not left observing two listeners.
        if (getOnChartGestureListener() instanceof KlineGestureListener) {
            ((KlineGestureListener) getOnChartGestureListener()).removeObserver(this);
        }
        super.setOnChartGestureListener(l);
        if (l instanceof KlineGestureListener) {
            ((KlineGestureListener) l).addObserver(this);
        }
    }

    @Override
    protected DrawOrder[] createDrawOrder() {
        // Bars are drawn first, so the index lines lie on top of them.
        return new DrawOrder[]{DrawOrder.BAR, DrawOrder.LINE};
    }

    @Override
    protected void init() {
        super.init();
        mXAxisRenderer = new KlineXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    @Override
    protected void initChartConfig() {
        // Six dp of side padding converted to pixels; top and bottom offsets are left at 0.
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setMaxVisibleValueCount(0);
        setViewPortOffsets(offset, 0f, offset, 0f);
        setDescription(null);
        setScaleYEnabled(false);
        setScaleXEnabled(true);
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(true);
        setAutoPerformHighlight(false);
        setCustomScaleEnable(true);
        // Starts at 66 bars per screen until onRangeChanged passes a positive visible count.
        getRendererXAxis().getTransformer().setPerScreenNumber(66);
        applyStyle();
        getLegend().setEnabled(false);
    }

    @Override
    protected void updateAxes(CombinedData chartData) {
        if (chartData != null) {
            // Volume bars start at 0; indexes with negative bars (MACD) take their own range.
            YAxis yAxis = getAxisLeft();
            // A minimum of Float.MAX_VALUE means the data holds no entries and is treated like 0.
            float yMin = chartData.getYMin() == Float.MAX_VALUE ? 0 : chartData.getYMin();
            if (yMin >= 0) {
                yAxis.setAxisMinimum(0f);
            } else {
                yAxis.resetAxisMinimum();
            }
        }
        // Runs even when chartData is null; valueFormatter must already exist from applyStyle, and
        // a missing category gives an empty unit.
        valueFormatter.setUnit(adapter.getCategoryInfo() == null ? "" : adapter.getCategoryInfo().getVolumnUnit());
    }

    /** A non-positive count keeps the bars per screen; the new window's data goes through applyData. */
    @Override
    public void onRangeChanged(int visibleCount, int startIndex, int endIndex, String mark) {
        if (visibleCount > 0) {
            adapter.setVisibleCount(visibleCount);
            getRendererXAxis().getTransformer().setPerScreenNumber(visibleCount);
        }
        // The window is reapplied whether or not the count changed.
        applyData(adapter.getChartData(startIndex, endIndex));
    }

    /** Reads ThemeConfig.current, so it can be called again after a theme change. */
    public void applyStyle() {
        ThemeConfig.LineChartStyle style = ThemeConfig.current.lineChartStyle;
        setGridBackgroundColor(style.lineColor);
        setBackgroundColor(style.lineColor);
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceMax(0.5f);
        // Axis minimum -0.5 with spaceMax 0.5 leaves half a bar of room at each end, so the first
        // and last bars are not clipped.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(true);
        xAxis.setGrideLines(5);
        xAxis.setGridColor(style.gridColor);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setDrawAxisLine(false);
        YAxis yAxis = getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.setTextColor(style.axisColor);
        yAxis.setGridColor(style.gridColor);
        yAxis.setGridLineWidth(0.5f);
        yAxis.setLabelCount(3, true);
        yAxis.setTextSize(10f);
        yAxis.setStartAtZero(false);
        yAxis.setSpaceTop(10f);
        yAxis.setSpaceBottom(0f);
        yAxis.setXOffset(0);
        // The formatter is created only once and reused on later theme changes, keeping the unit
        // set by updateAxes.
        if (valueFormatter == null) {
            valueFormatter = new ChineseUnitFormatter();
        }
        yAxis.setValueFormatter(valueFormatter);
        getAxisRight().setEnabled(false);
        // Redraws so theme changes take effect on data already shown.
        notifyDataSetChanged();
    }
}
