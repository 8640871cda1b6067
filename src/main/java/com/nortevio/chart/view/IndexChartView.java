/*
 * Draws the indicator sub-chart under a K-line, and the adapter's getCurrentIndex string
 * ("VOLUME", "MACD", "KDJ", "RSI" or anything else) sets the Y-axis rules. init swaps in a
 * KlineXAxisRender, and initChartView applies the fixed look from ThemeConfig. updateAxis and the
 * two Y-range overrides then retune the left axis for the current index. When its gesture listener
 * is a KlineChartGestureListener, the view registers as an observer, so a drag or scale reported
 * there makes it rebuild chart data for the new visible range and render it.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.nortevio.chart.listener.KlineChartGestureListener;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.renderer.KlineXAxisRender;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.view.adapter.SubKlineChartAdapter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.VolumeValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class IndexChartView<T extends SubKlineChartAdapter> extends ChartView<T> implements KlineChartGestureListener.GestureObserver {

    private DefaultYAxisValueFormatter macdValueFormatter = new DefaultYAxisValueFormatter(2);//MACD数据的Y轴格式器
    private YAxisValueFormatter percentValueFormatter = new PercentFormatter(0);//KDJ/RSI数据的Y轴格式器
    private YAxisValueFormatter volumeValueFormatter = new VolumeValueFormatter();//VOLUME数据的Y轴格式器
    private DefaultYAxisValueFormatter defaultAxisFormatter = new DefaultYAxisValueFormatter(2);//默认的Y轴格式器

    public IndexChartView(Context context) {
        super(context);
    }

    public IndexChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Like the other three setters, this only stores the formatter; it reaches the axis the next
     * time updateAxis runs for the matching index.
     */
    public void setMacdValueFormatter(DefaultYAxisValueFormatter macdValueFormatter) {
        this.macdValueFormatter = macdValueFormatter;
    }

    public void setPercentValueFormatter(YAxisValueFormatter percentValueFormatter) {
        this.percentValueFormatter = percentValueFormatter;
    }

    public void setVolumeValueFormatter(YAxisValueFormatter volumeValueFormatter) {
        this.volumeValueFormatter = volumeValueFormatter;
    }

    public void setDefaultAxisFormatter(DefaultYAxisValueFormatter defaultAxisFormatter) {
        this.defaultAxisFormatter = defaultAxisFormatter;
    }

    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        // The old listener is unregistered first so it stops calling updateChartOfGesture on this
        // view once replaced; the new one is registered only when it is a
        // KlineChartGestureListener, and a null argument just clears the listener.
        if (getOnChartGestureListener() != null && (getOnChartGestureListener() instanceof KlineChartGestureListener)) {
            ((KlineChartGestureListener) getOnChartGestureListener()).unregisterObserver(this);
        }
        super.setOnChartGestureListener(l);
        if (l != null && l instanceof KlineChartGestureListener) {
            ((KlineChartGestureListener) l).registerObserver(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected CombinedChart.DrawOrder[] initDrawOrder() {
        // Later entries are drawn over earlier ones, so lines sit on top of bars and candles.
        return new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        };
    }

    /**
     * Y轴的最小值，用于自定义Y轴的显示
     *
     * @return Y轴最终的最小值
     */
    @Override
    protected float getYMinOfLeftAxis() {
        // Bar data takes precedence: when bars exist, the RSI and KDJ branches are skipped and the
        // minimum is the lower of the bar minimum and the base value. RSI is pinned to 0, while
        // KDJ only widens downward, e.g. base 25 gives 10 but base 3 stays 3.
        float yMin = super.getYMinOfLeftAxis();
        if (hasBarData()) {
            return Math.min(getBarData().getYMin(YAxis.AxisDependency.LEFT), yMin);
        } else if (((SubKlineChartAdapter) adapter).getCurrentIndex().equals("RSI")) {
            return 0;
        } else if (((SubKlineChartAdapter) adapter).getCurrentIndex().equals("KDJ")) {
            yMin = Math.min(yMin, 10);
        }
        return yMin;
    }

    /**
     * Y轴的最大值，用于自定义Y轴的显示
     *
     * @return Y轴最终的最大值
     */
    @Override
    protected float getYMaxOfLeftAxis() {
        // Mirrors getYMinOfLeftAxis: RSI is pinned to 100, so with no bars it always spans 0..100,
        // and KDJ is widened up to at least 90, e.g. base 70 gives 90 while base 104 stays 104.
        float yMax = super.getYMaxOfLeftAxis();
        if (hasBarData()) {
            return Math.max(getBarData().getYMax(YAxis.AxisDependency.LEFT), yMax);
        } else if (((SubKlineChartAdapter) adapter).getCurrentIndex().equals("RSI")) {
            return 100;
        } else if (((SubKlineChartAdapter) adapter).getCurrentIndex().equals("KDJ")) {
            yMax = Math.max(yMax, 90);
        }
        return yMax;
    }

    @Override
    protected void init() {
        super.init();
        // Replaces the X-axis renderer after super.init has run, so this renderer, not the
        // default, draws the X axis.
        mXAxisRenderer = new KlineXAxisRender(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    @Override
    protected void initChartView() {
        // A max visible value count of 0 keeps value text off every entry.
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
        // Zero offsets on left, top and right let the plot fill the view width; only 5 remains at
        // the bottom, and X labels are hidden so no room is kept for them.
        setViewPortOffsets(0f, 0f, 0f, 5);

        ThemeConfig.Kline kline = ThemeConfig.themeConfig.kline;
        setGridBackgroundColor(kline.background);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(kline.grid_color);
        xAxis.setTextColor(kline.bottom_axis_label_color);
        xAxis.setAxisLineColor(kline.bottom_axis_line_color);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setGridLineWidth(0.5f);

        YAxis leftYAxis = getAxisLeft();
        leftYAxis.setDrawGridLines(true);
        // Three labels and a two-decimal formatter are only the starting state; updateAxis changes
        // both per index.
        leftYAxis.setLabelCount(3);
        leftYAxis.setStartAtZero(false);
        leftYAxis.setTextColor(kline.left_axis_label_color);
        leftYAxis.setAxisLineColor(kline.bottom_axis_line_color);
        leftYAxis.setValueFormatter(new DefaultYAxisValueFormatter(2));
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftYAxis.setGridColor(kline.grid_color);
        leftYAxis.setGridLineWidth(0.5f);
        leftYAxis.setDrawAxisLine(true);

        YAxis rightYAxis = getAxisRight();
        rightYAxis.setEnabled(false);

        getLegend().setEnabled(false);
    }

    @Override
    protected void updateAxis() {
        // Nothing changes until an adapter exists and reports valid data, so the axis keeps its
        // last settings until then.
        if (adapter == null || !((SubKlineChartAdapter) adapter).isValid()) {
            return;
        }
        YAxis leftAxis = getAxisLeft();
        if (((SubKlineChartAdapter) adapter).getCurrentIndex().equals("MACD")) {
            leftAxis.setLabelCount(2);
        } else {
            leftAxis.setLabelCount(3);
        }

        // Space values are percentages of the range: VOLUME starts at zero with 10% headroom, KDJ
        // and RSI get no padding because the Y-range overrides already bound them, and MACD and
        // other indexes get 10% above and below.
        if (((SubKlineChartAdapter) adapter).getCurrentIndex().equals("VOLUME")) {
            leftAxis.setStartAtZero(true);
            leftAxis.setSpaceTop(10);
            leftAxis.setSpaceBottom(0);
            leftAxis.setValueFormatter(volumeValueFormatter);
        } else if (((SubKlineChartAdapter) adapter).getCurrentIndex().equals("KDJ") ||
                ((SubKlineChartAdapter) adapter).getCurrentIndex().equals("RSI")) {
            leftAxis.setStartAtZero(false);
            leftAxis.setSpaceTop(0);
            leftAxis.setSpaceBottom(0);
            leftAxis.setValueFormatter(percentValueFormatter);
        } else if (((SubKlineChartAdapter) adapter).getCurrentIndex().equals("MACD")) {
            leftAxis.setStartAtZero(false);
            leftAxis.setSpaceTop(10);
            leftAxis.setSpaceBottom(10);
            leftAxis.setValueFormatter(macdValueFormatter);
        } else {
            leftAxis.setStartAtZero(false);
            leftAxis.setSpaceTop(10);
            leftAxis.setSpaceBottom(10);
            leftAxis.setValueFormatter(defaultAxisFormatter);
        }

        // KDJ gets custom label bounds of 20 and 80; every other index resets them so the KDJ
        // bounds do not carry over after the index changes.
        if (((SubKlineChartAdapter) adapter).getCurrentIndex().equals("KDJ")) {
            leftAxis.setCustomLabelMinMax(20, 80);
        } else {
            leftAxis.resetCustomLabelMinMax();
        }
    }

    @Override
    public void updateChartOfGesture(int left, int right, String type) {
        // A "drag" turns full-screen mode off and a "scale" turns it on; any other type leaves it
        // as is, and in every case the data for the left..right range is rebuilt and rendered.
        if (type.equals("drag")) {
            setFullScreen(false);
        } else if (type.equals("scale")) {
            setFullScreen(true);
        }
        rendererUI(((SubKlineChartAdapter) adapter).buildChartData(left, right));
    }

    @Override
    public QuoteData getQuoteData(int index) {
        return null;
    }
}
