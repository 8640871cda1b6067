/*
 * Draws a volume-only chart on top of ChartView, using AvgXAxisRenderer for the bottom axis and
 * colors from ThemeConfig's avg section. When the adapter reports a change, the base observer
 * rebuilds the chart data. notifyDataSetChanged then gives the x-axis renderer the adapter's x
 * values for the current content rectangle. Whenever an AvgChartGestureListener is set, the view
 * registers itself as its observer and leaves the previous one. calcMinMax narrows the x range to
 * the last visible index, so mDeltaX follows the visible span rather than the whole data set.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nortevio.chart.listener.AvgChartGestureListener;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.renderer.AvgXAxisRenderer;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.view.adapter.AvgVolumeChartAdapter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.VolumeValueFormatter;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class AvgVolumeChartView<T extends AvgVolumeChartAdapter> extends ChartView<T> implements AvgChartGestureListener.GestureObserver {
    public AvgVolumeChartView(Context context) {
        super(context);
    }

    public AvgVolumeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvgVolumeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        // Only AvgChartGestureListener keeps an observer list. Leaving the outgoing listener first
        // stops it from calling back into this view once it has been replaced.
        if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof AvgChartGestureListener) {
            ((AvgChartGestureListener) getOnChartGestureListener()).unregisterObserver(this);
        }
        super.setOnChartGestureListener(l);
        if (l != null && l instanceof AvgChartGestureListener) {
            ((AvgChartGestureListener) l).registerObserver(this);
        }
    }

    @Override
    protected CombinedChart.DrawOrder[] initDrawOrder() {
        // ChartView.init passes this order to setDrawOrder before CombinedChart builds its
        // renderers, so only the volume layer is drawn.
        return new DrawOrder[]{DrawOrder.VOLUME};
    }

    @Override
    protected void init() {
        super.init();
        // This replaces the default renderer created by super.init(). notifyDataSetChanged casts
        // mXAxisRenderer to AvgXAxisRenderer, so this assignment must stay.
        mXAxisRenderer = new AvgXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        // The x max becomes the index at the right edge of the content. For example, min 0 with
        // the edge mapping to 119.7 gives max 119 and mDeltaX 119. ChartView.drawLineLabel checks
        // highlight indices against this mDeltaX.
        mXChartMax = getHighestVisibleXIndex();
        mDeltaX = Math.abs(mXChartMax - mXChartMin);
    }

    @Override
    protected void initChartView() {
        setFullScreen(false);
        // Since the visible entry count is never below 0, the per-entry value text is never drawn.
        setMaxVisibleValueCount(0);
        setDescription("");
        setTouchEnabled(true);
        setDragDecelerationFrictionCoef(0.95f);
        setDragEnabled(true);
        setScaleEnabled(true);
        setDrawGridBackground(true);
        setHighlightPerDragEnabled(true);
        setPinchZoom(true);
        setScaleYEnabled(false);
        // Content fills the view except for a 5-pixel strip at the bottom.
        setViewPortOffsets(0f, 0f, 0f, 5);
        ThemeConfig.AVG avg = ThemeConfig.themeConfig.avg;
        setGridBackgroundColor(avg.background);
        //bottom axis
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels stay hidden, but grid and axis lines are still drawn.
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(true);//绘制格网线
        xAxis.setGridColor(avg.grid_color);
        xAxis.setTextColor(avg.bottom_axis_label_color);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setAxisLineColor(avg.bottom_axis_line_color);
        //left axis
        YAxis leftAxis = getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setLabelCount(3);
        leftAxis.setSpaceTop(0f);
        leftAxis.setSpaceBottom(0);
        // With zero space above and below and a start at zero, the tallest volume bar reaches the
        // top of the content.
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawAxisLine(true);

        leftAxis.setTextColor(avg.left_axis_label_color);
        leftAxis.setValueFormatter(new VolumeValueFormatter());
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        leftAxis.setGridColor(avg.grid_color);
        leftAxis.setGridLineWidth(0.5f);
        //right axis
        getAxisRight().setEnabled(false);
        getAxisRight().setDrawAxisLine(true);
        //legend
        getLegend().setEnabled(false);
    }

    @Override
    public void notifyDataSetChanged() {
        // The base refresh runs first and recalculates the offsets. The content rectangle passed
        // to the adapter then matches the new layout.
        super.notifyDataSetChanged();
        ((AvgXAxisRenderer) mXAxisRenderer).setxValues(adapter.getXAxisValues(mViewPortHandler.getContentRect()));
    }

    @Override
    protected void updateAxis() {
        // rendererUI calls this before setData. It resets the x scale on both transformers and
        // gives each one the adapter's total count.
        int numberOfDataSets = adapter.getTotalCount();
        mLeftAxisTransformer.resetScaleX();
        mRightAxisTransformer.resetScaleX();
        mLeftAxisTransformer.setNumber(numberOfDataSets);
        mRightAxisTransformer.setNumber(numberOfDataSets);
    }

    @Override
    public int getHighestVisibleXIndex() {
        // Maps the bottom-right corner of the content back to chart values through the left
        // transformer. The cast drops the fraction, so 119.7 becomes index 119.
        float[] position = new float[]{mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()};
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(position);
        float x = position[0];
        return (int) x;
    }

    @Override
    public void performHighlight(MotionEvent e) {
        // No highlight is made while the view is hidden or has not been laid out.
        if (getVisibility() != VISIBLE || getHeight() <= 0) {
            return;
        }
        super.performHighlight(e);
    }

    @Override
    public QuoteData getQuoteData(int xIndex) {
        return null;
    }
}
