/*
 * Draws the intraday volume bars that go with the price line chart, using the same x padding and
 * per-screen count so the bars share its time slots. Setup follows the same order: init installs a
 * TimeAxisRenderer, and initChartConfig styles a single left axis that starts at zero and has its
 * labels hidden on the x axis. On each data change the volume formatter gets the unit from the
 * adapter's category info, and the x renderer gets new labels. updateAxes and calcMinMax keep the
 * volume axis anchored at zero, with a fixed range when there is no bar data.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nortevio.stock.chart.formatter.ChineseUnitFormatter;
import com.nortevio.stock.chart.gesture.ChartGestureHandler;
import com.nortevio.stock.chart.kline.TimeAxisRenderer;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.view.adapter.AvgVolumeChartAdapter2;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * 分时图量能图表
 */

public class AvgVolumnChartView<T extends AvgVolumeChartAdapter2> extends ChartView<T> implements ChartGestureHandler.HighlightObserver {

    /**
     * Created once and kept, so the unit set in notifyDataSetChanged reaches the same formatter
     * the axis uses.
     */
    private ChineseUnitFormatter volumnFormatter;

    @Override
    public CombinedChart.DrawOrder[] getDrawOrder() {
        // Only the bar layer is drawn.
        CombinedChart.DrawOrder[] orders = new CombinedChart.DrawOrder[]{//
                CombinedChart.DrawOrder.BAR
        };
        return orders;
    }

    public AvgVolumnChartView(Context context) {
        super(context);
    }

    public AvgVolumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvgVolumnChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        // Same swap as in AvgChartView: leave the old handler's observers before joining the new
        // one.
        if(getOnChartGestureListener() != null && getOnChartGestureListener() instanceof ChartGestureHandler) {
            ((ChartGestureHandler)getOnChartGestureListener()).removeHighlightObserver(this);
        }
        super.setOnChartGestureListener(l);
        if(l != null && l instanceof ChartGestureHandler) {
            ((ChartGestureHandler)l).addHighlightObserver(this);
        }
    }

    @Override
    protected void init() {
        super.init();
        // notifyDataSetChanged casts to TimeAxisRenderer, so this renderer must be installed here.
        mXAxisRenderer = new TimeAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    @Override
    protected void initChartConfig() {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int maxCount = 0;
        setMaxVisibleValueCount(maxCount);
        // No bottom inset, because x labels are turned off below.
        setViewPortOffsets(offset, 0, offset, 0);
        mViewPortHandler.restrainViewPort(offset, 0, offset, 0);
        setDescription(null);
        setScaleYEnabled(false);
        setScaleXEnabled(true);
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(true);
        setLogEnabled(false);
        setAutoPerformHighlight(false);
        setCustomScaleEnable(true);
        getRendererXAxis().getTransformer().setPerScreenNumber(66);

        ThemeConfig.ChartStyle config = ThemeConfig.current.priceStyle;
        setGridBackgroundColor(config.baseColor);
        setBackgroundColor(config.baseColor);
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Same half-slot x padding and per-screen count of 66 as the price chart, so bar slots
        // line up with line points.
        xAxis.setSpaceMax(0.5f);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setAxisLineWidth(1);
        xAxis.setGridColor(config.fillColor);
        xAxis.setAxisLineColor(config.priceLineColor);
        xAxis.setTextColor(config.textColor);

        YAxis axisLeft = getAxisLeft();
        axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisLeft.setTextColor(config.gridColor);
        axisLeft.setGridColor(config.fillColor);
        axisLeft.setGridLineWidth(0.5f);
        axisLeft.setAxisLineColor(config.fillColor);
        axisLeft.setLabelCount(3, true);
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawAxisLine(false);
        // Volume axis starts at zero; spaceTop 10 adds headroom above the tallest bar.
        axisLeft.setAxisMinimum(0);
        axisLeft.setSpaceTop(10);
        axisLeft.setTextSize(10);
        axisLeft.setSpaceBottom(0);
        axisLeft.setAvoidFirstLastClipping(true);
        // The null check keeps an existing formatter, and the unit already set on it, if this
        // method runs more than once.
        if (volumnFormatter == null) volumnFormatter = new ChineseUnitFormatter();
        axisLeft.setValueFormatter(volumnFormatter);
        axisLeft.setDrawFirstLastGridLine(true);
        axisLeft.setXOffset(0);

        YAxis axisRight = getAxisRight();
        axisRight.setEnabled(false);
        Legend legend = getLegend();
        legend.setEnabled(false);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(adapter != null) {
            ((TimeAxisRenderer) mXAxisRenderer).setLabels(adapter.getXAxisValues(mViewPortHandler.getContentRect()));
            // The unit comes from the adapter's category info, so the axis labels follow the
            // instrument's volume unit.
            if (volumnFormatter != null) volumnFormatter.setUnit(adapter.getCategoryInfo().getVolumnUnit());
        }
    }

    @Override
    protected void updateAxes(CombinedData data) {
        YAxis yLeft = getAxisLeft();
        // With no bar data sets the axis gets a fixed -1 to 1 span; otherwise the custom bounds
        // are cleared so calcMinMax can derive them.
        if(data.getBarData() == null || data.getBarData() == null || data.getBarData().getDataSets() == null || data.getBarData().getDataSets().isEmpty()) {
            yLeft.setAxisMinimum(-1);
            yLeft.setAxisMaximum(1);
        } else {
            yLeft.resetAxisMinimum();
            yLeft.resetAxisMaximum();
        }
    }

    public void applyTheme() {
        // Reapplies theme colours to the background and axes only; ranges, labels and data are
        // left as they are.
        ThemeConfig.ChartStyle config = ThemeConfig.current.priceStyle;
        setGridBackgroundColor(config.baseColor);
        setBackgroundColor(config.baseColor);
        XAxis xAxis = getXAxis();
        xAxis.setGridColor(config.fillColor);
        xAxis.setAxisLineColor(config.priceLineColor);
        xAxis.setTextColor(config.textColor);
        YAxis axisLeft = getAxisLeft();
        axisLeft.setTextColor(config.gridColor);
        axisLeft.setGridColor(config.fillColor);
        axisLeft.setAxisLineColor(config.fillColor);
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        // After the base calculation, the left axis is recomputed from 0 to the left-dependent
        // data maximum, so the bars always rise from a zero baseline.
        mAxisLeft.calculate(0, mData.getYMax(YAxis.AxisDependency.LEFT));//左边轴0为坐标最低点
    }
}
