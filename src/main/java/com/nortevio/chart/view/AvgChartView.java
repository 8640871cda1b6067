/*
 * Draws a price line chart for the current trade date, using data, category and time axis from an
 * AvgChartAdapter. init installs AvgLineChartRenderer, the Avg axis renderers, an AvgInfoView
 * marker and an AvgHighlighter. calcMinMax centers the Y range on the category's previous close,
 * so the right axis formatter can show percent change from the axis midpoint. rendererUI draws
 * only when the adapter's first data point belongs to the current trade date. An optional
 * LineSignalRender overlay is created by setSignals; it is drawn after the chart and sees touch
 * events before the base view.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.listener.AvgChartGestureListener;
import com.nortevio.chart.model.LineSignalData;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.renderer.AvgLineChartRenderer;
import com.nortevio.chart.renderer.AvgXAxisRenderer;
import com.nortevio.chart.renderer.AvgYAxisRenderer;
import com.nortevio.chart.renderer.LineSignalRender;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.chart.view.adapter.AvgChartAdapter;
import com.nortevio.chart.widget.AvgHighlighter;
import com.nortevio.chart.widget.AvgInfoView;
import com.nortevio.logutil.YtxLog;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

import java.util.List;

/**
 * 分时图
 */
public class AvgChartView<T extends AvgChartAdapter> extends ChartView<T> implements AvgChartGestureListener.GestureObserver {

    private static final String TAG = "AvgChartView";
    /**
     * Starts with 0 decimals. updateAxis replaces it with withDigits using the category's decimal
     * digits.
     */
    private DefaultYAxisValueFormatter leftAxisValueFormatter = new DefaultYAxisValueFormatter(0);

    /**
     * 上下预留百分比
     */
    protected float Y_AXIS_PADDING = 0f;

    /**
     * Stays null until setSignals is first called, and drawing and touch handling skip it while it
     * is null.
     */
    private LineSignalRender signalRender;

    public AvgChartView(Context context) {
        super(context);
    }

    public AvgChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AvgChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public T getAdapter() {
        return super.getAdapter();
    }

    /**
     * Moves this view's observer registration from the previous AvgChartGestureListener to the new
     * one, so only the active listener notifies it. Listeners of other types are set without
     * registration.
     */
    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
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
        return new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE
        };
    }

    @Override
    protected void init() {
        // Runs after super.init so the renderer and axes already exist. The sub-renderer list is
        // then cleared so AvgLineChartRenderer is its only entry, and all three axis renderers are
        // replaced. The X axis renderer uses the left transformer.
        super.init();
        ((CombinedChartRenderer) getRenderer()).getSubRenderers().clear();
        ((CombinedChartRenderer) getRenderer()).getSubRenderers().add(new AvgLineChartRenderer(this, getAnimator(), mViewPortHandler));
        mXAxisRenderer = new AvgXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new AvgYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new AvgYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        setDrawMarkerViews(true);
        AvgInfoView infoView = new AvgInfoView(this);
        setMarkerView(infoView);
        mXAxis.setTextSize(6f);
        setHighlighter(new AvgHighlighter(this));
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();

        float yMin = mAxisLeft.mAxisMinimum;
        float yMax = mAxisLeft.mAxisMaximum;
        // The previous close comes from the category matching the adapter's category id and
        // becomes the center of the Y range.
        float yPreClose = CategoryProvider.getCategory(getAdapter().getCategoryId()).getPreClose();
        // 找到 yMin 和 yMax 中离 preClose 更远的距离
        float yDiff = Math.max(Math.abs(yMin - yPreClose), Math.abs(yMax - yPreClose));
        // 添加上下预留空间
        yMin = yPreClose - (Y_AXIS_PADDING + 1) * yDiff;
        // With Y_AXIS_PADDING 0 and a previous close of 10, data from 9.5 to 10.2 gives yDiff 0.5.
        // The axis then runs from 9.5 to 10.5, symmetric around 10.
        yMax = yDiff * (Y_AXIS_PADDING + 1) + yPreClose;
        // Flat data equal to the previous close gives yDiff 0, so a ±1% band is used instead;
        // around 10 that is 9.9 to 10.1.
        if (yMin == yMax) {
            yMin = yPreClose * 0.99f;
            yMax = 1.01f * yPreClose;
        }
        // 重新设置 左 Y,右 Y 轴
        mAxisLeft.mAxisMinimum = yMin;
        mAxisLeft.mAxisMaximum = yMax;
        // The range field is set by hand because min and max were overwritten directly.
        mAxisLeft.mAxisRange = Math.abs(mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum);
        // 更新 Y AxisRight 的min Value 和 max Value
        mAxisRight.mAxisMinimum = yMin;
        // The right axis gets the same bounds, so its percent labels line up with the left axis
        // prices.
        mAxisRight.mAxisMaximum = yMax;
        mAxisRight.mAxisRange = Math.abs(mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum);

        // 重新计算最大 X, delta X
        mXChartMax = getHighestVisibleXIndex();
        // mXChartMax comes from the pixel position of the content's right edge, so it is the last
        // visible index rather than the data count.
        mDeltaX = Math.abs(mXChartMax - mXChartMin);
    }

    @Override
    protected float getYMaxOfLeftAxis() {
        float yMax = super.getYMaxOfLeftAxis();
        float yMaxOfLineAxis = getLeftAxisLimitLineMax();
        // The left axis is widened to include its limit lines, so a limit line above the data
        // still fits.
        return Math.max(yMax, yMaxOfLineAxis);
    }

    @Override
    protected float getYMinOfLeftAxis() {
        float yMin = super.getYMinOfLeftAxis();
        float yMinOfLineAxis = getLeftAxisLimitLineMin();
        // The same widening applies to limit lines below the data.
        return Math.min(yMin, yMinOfLineAxis);
    }

    @Override
    protected void initChartView() {
        // Only X can be zoomed because setScaleYEnabled is false. Zero viewport offsets let the
        // content fill the view, with Y labels drawn inside the chart.
        setFullScreen(false);
        setDescription("");
        setMaxVisibleValueCount(0);
        setDragEnabled(true);
        setScaleEnabled(true);
        setDrawGridBackground(true);
        setHighlightPerDragEnabled(true);
        setTouchEnabled(true);
        setPinchZoom(true);
        setScaleYEnabled(false);
        setViewPortOffsets(0, 0, 0, 0);
        //不显示图例
        Legend chartLegend = getLegend();
        chartLegend.setEnabled(false);

        ThemeConfig.AVG avg = ThemeConfig.themeConfig.avg;
        //在图表对象绘图区域后面设置一个背景色
        setGridBackgroundColor(avg.background);

        //设置X轴
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);         // whether to draw labels
        xAxis.setGridColor(avg.grid_color);
        xAxis.setTextColor(avg.bottom_axis_label_color);
        xAxis.setAxisLineColor(avg.bottom_axis_line_color);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setGridLineWidth(0.5f);

        //设置左侧Y轴
        YAxis yAxisLeft = getAxisLeft();
        yAxisLeft.setLabelCount(5);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setStartAtZero(false);
        yAxisLeft.setGridColor(avg.grid_color);
        yAxisLeft.setTextColor(avg.left_axis_label_color);
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxisLeft.setGridLineWidth(0.5f);
        yAxisLeft.setValueFormatter(leftAxisValueFormatter);

        //设置右侧Y轴
        YAxis yAxisRight = getAxisRight();
        yAxisRight.setLabelCount(5);
        yAxisRight.setStartAtZero(false);
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setTextColor(avg.left_axis_label_color);
        yAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        //设置是否绘制右侧Y轴的label
        yAxisRight.setDrawLabels(true);
        yAxisRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // After calcMinMax the axis midpoint equals the previous close, so labels show the
                // change from it. A value of 10.5 with center 10 gives 0.05, which times 100 is 5
                // before formatting with 2 digits.
                double center = BigDecimalUtil.div(yAxis.mAxisMaximum + yAxis.mAxisMinimum, 2.0, 8);
                double percentValue;
                // A zero center would divide by zero, so it is logged and shown as 0.
                if (center != 0) {
                    percentValue = BigDecimalUtil.div(value - center, center, 8);
                } else {
                    percentValue = 0;
                    YtxLog.warnWithTag(TAG, "===getFormattedValue error, middle is zero");
                }
                return BigDecimalUtil.format(BigDecimalUtil.mul(percentValue, 100.0), 2) + "%";
            }
        });
        //设置是否绘制右侧Y轴
        yAxisRight.setEnabled(true);
    }

    @Override
    public void notifyDataSetChanged() {
        // After the base refresh, the X axis labels are rebuilt from the adapter for the current
        // content rectangle.
        super.notifyDataSetChanged();
        ((AvgXAxisRenderer) (mXAxisRenderer)).setxValues(getAdapter().getXAxisValues(mViewPortHandler.getContentRect()));
    }

    @Override
    protected void updateAxis() {
        // Both transformers have their X scale reset and are given the adapter's total count
        // through setNumber.
        int size = getAdapter().getTotalCount();
        mLeftAxisTransformer.resetScaleX();
        mRightAxisTransformer.resetScaleX();
        mLeftAxisTransformer.setNumber(size);
        mRightAxisTransformer.setNumber(size);
        // Left axis labels use the category's decimal digits.
        getAxisLeft().setValueFormatter(leftAxisValueFormatter.withDigits(CategoryProvider.getCategory(getAdapter().getCategoryId()).getDecimalDigits()));
    }

    @Override
    protected void rendererUI(CombinedData combinedData) {
        TimerAxis timerAxis = getAdapter().getTimerAxis();
        // Without a timer axis, or when the first data point is not from the current trade date,
        // super.rendererUI is skipped and nothing new is drawn.
        if (timerAxis == null || !timerAxis.isDataOfCurrentTradeDate(getAdapter().getFirstData())) {
            return;
        }
        super.rendererUI(combinedData);
    }

    @Override
    public QuoteData getQuoteData(int position) {
        LineData lineData = getLineData();
        LineDataSet dataSet0 = lineData.getDataSetByIndex(0);
        // Data set 0 holds the price entries, each carrying a QuoteData.
        Entry entry = dataSet0.getEntryForXIndex(position);
        // get QuoteData
        QuoteData quoteData = (QuoteData) entry.getData();

        // The avg field of that same QuoteData object is overwritten from data set 1 at the same
        // index. It is set to -1 when there is no second set or no entry at that index.
        if (lineData.getDataSetCount() > 1) {
            LineDataSet dataSet1 = lineData.getDataSetByIndex(1);
            Entry entry1 = dataSet1.getEntryForXIndex(position);
            if (entry1 != null) {
                quoteData.avg = ((QuoteData) entry1.getData()).avg;
            } else {
                quoteData.avg = -1.0f;
            }
        } else {
            quoteData.avg = -1.0f;
        }
        return quoteData;
    }

    @Override
    public int getHighestVisibleXIndex() {
        float[] pos = new float[]{
                mViewPortHandler.contentRight(),
                mViewPortHandler.contentBottom()};

        // Converts the right content edge from pixels to chart values in place. pos[0] then holds
        // the X value, which is truncated to an int.
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pos);
        int result = (int) pos[0];

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The signal overlay sees the event first and triggers a redraw if it handled it. The
        // event still goes to super, so chart gestures keep working.
        if (signalRender != null) {
            if (signalRender.onTouch(event)) {
                invalidate();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDrawExtra(Canvas canvas) {
        super.onDrawExtra(canvas);
        // Signals are drawn after the base extras, so they sit on top.
        drawSignal(canvas);
    }

    protected void drawSignal(Canvas canvas) {
        if (signalRender != null) {
            signalRender.draw(canvas);
        }
    }

    public LineSignalRender getSignalRender() {
        return signalRender;
    }

    public void setSignals(List<LineSignalData> signalList, LineSignalRender.OnSignalClickedListener listener) {
        // The listener, timer axis and transformer are taken only when the renderer is created.
        // Later calls just replace the signal list.
        if (signalRender != null) {
            signalRender.setSignalDataList(signalList);
        } else {
            signalRender = new LineSignalRender(signalList, this, getAdapter().getTimerAxis(), mLeftAxisTransformer);
            signalRender.setSignalClickedListener(listener);
        }
    }
}
