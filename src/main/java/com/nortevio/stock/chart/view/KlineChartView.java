/*
 * Candlestick chart view for candle adapters. initChartConfig sets offsets, scaling rules, a
 * default of 66 bars per screen and line labels turned off, then styles the axes from ThemeConfig
 * in applyStyle. init swaps in the candle renderers. updateAxes pads flat y ranges and syncs the
 * axis decimals. As an observer of a KlineGestureListener, the view gets range changes, stores the
 * visible count in the adapter and transformer, and applies the adapter's slice for the new start
 * and end through the base applyData.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nortevio.stock.chart.formatter.DecimalAxisFormatter;
import com.nortevio.stock.chart.gesture.KlineGestureListener;
import com.nortevio.stock.chart.kline.KlineRenderer;
import com.nortevio.stock.chart.kline.KlineXAxisRenderer;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisEntryFormatter;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class KlineChartView<T extends CandleChartAdapter> extends ChartView<T> implements KlineGestureListener.KlineObserver {
    /**
     * Created once in applyStyle and reused, so updateAxes can change its decimals; updateAxes
     * relies on applyStyle having run first, which initChartConfig ensures.
     */
    private DecimalAxisFormatter valueFormatter;

    public KlineChartView(Context context) {
        this(context, null);
    }

    public KlineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KlineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof KlineGestureListener) {
            ((KlineGestureListener) getOnChartGestureListener()).removeObserver(this);
        }
        super.setOnChartGestureListener(l);
        if (l != null && l instanceof KlineGestureListener) {
            ((KlineGestureListener) l).addObserver(this);
        }
    }

    @Override
    protected DrawOrder[] createDrawOrder() {
        // Candles are drawn first and lines after them, so lines appear over the candles.
        return new DrawOrder[]{DrawOrder.CANDLE, DrawOrder.LINE};
    }

    @Override
    protected void init() {
        // The base init runs first, so these custom x-axis and data renderers replace the ones it
        // sets up.
        super.init();
        setDrawMarkerViews(true);
        mXAxisRenderer = new KlineXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mRenderer = new KlineRenderer(this, mAnimator, getViewPortHandler());
    }

    @Override
    protected void initChartConfig() {
        // The 20dp bottom offset leaves room for the x labels; the left and right sides get 6dp
        // each.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        float leftOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setMaxVisibleValueCount(0);
        setViewPortOffsets(leftOffset, 0f, leftOffset, textSize);
        mViewPortHandler.restrainViewPort(leftOffset, 0f, leftOffset, textSize);
        setDescription(null);
        setScaleYEnabled(false);
        setScaleXEnabled(true);
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(true);
        setLogEnabled(false);
        setAutoPerformHighlight(false);
        setCustomScaleEnable(true);
        // The default of 66 bars per screen holds until the adapter or a gesture supplies a
        // visible count.
        getRendererXAxis().getTransformer().setPerScreenNumber(66);
        setDrawLineLabel(false);

        // applyStyle also creates valueFormatter, which updateAxes needs later.
        applyStyle();
        getLegend().setEnabled(false);
    }

    @Override
    protected void updateAxes(CombinedData chartData) {
        XAxis xAxis = getXAxis();
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            // X labels are fetched from the adapter only while the axis and its labels are
            // enabled.
            xAxis.setxValues(adapter.getXLabels());
        }

        if (chartData != null) {
            YAxis yAxis = getAxisLeft();
            // Sentinel extremes from empty data become -1 and 1. A range under 0.01 is padded by 1
            // on each side, e.g. all values at 10.00 give an axis from 9 to 11; any other range is
            // left to auto-scaling.
            float yMin = chartData.getYMin() == Float.MAX_VALUE ? -1 : chartData.getYMin();
            float yMax = chartData.getYMax() == -Float.MAX_VALUE ? 1 : chartData.getYMax();
            if (Math.abs(yMin - yMax) < 0.01) {
                yAxis.setAxisMinimum(yMin - 1);
                yAxis.setAxisMaximum(yMax + 1);
            } else {
                yAxis.resetAxisMinimum();
                yAxis.resetAxisMaximum();
            }
        }
        valueFormatter.setDecimals(adapter.getDecimalDigits());
    }

    @Override
    public void onRangeChanged(int visibleCount, int startIndex, int endIndex, String mark) {
        // A non-positive count keeps the last visible count, but the slice for the new start and
        // end is still applied.
        if(visibleCount > 0) {
            adapter.setVisibleCount(visibleCount);
            getRendererXAxis().getTransformer().setPerScreenNumber(visibleCount);
        }
        applyData(adapter.getChartData(startIndex, endIndex));
    }

    public void applyStyle() {
        // A custom x-axis renderer refreshes its own theme state before the axes are restyled.
        if (mXAxisRenderer != null && mXAxisRenderer instanceof KlineXAxisRenderer) {
            ((KlineXAxisRenderer) mXAxisRenderer).updateStyle();
        }

        ThemeConfig.LineChartStyle style = ThemeConfig.current.lineChartStyle;

        setGridBackgroundColor(style.lineColor);
        setBackgroundColor(style.lineColor);

        //x axis
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setYOffset(0f);
        xAxis.setSpaceMax(0.5f);
        // The axis minimum of -0.5 and the 0.5 max space add half a unit around the integer x
        // positions of the first and last bars.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawGridLines(true);
        xAxis.setLabelCount(5, true);
        xAxis.setGrideLines(5);
        xAxis.setGridColor(style.gridColor);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextSize(11f);
        xAxis.setDrawAxisLine(false);
        xAxis.setAxisLineColor(style.backgroundColor);
        xAxis.setTextColor(style.textColor);
        xAxis.setEntryFormatter(new IAxisEntryFormatter() {

            @Override
            public String getFormattedValue(Entry e, AxisBase axisBase) {
                QuoteData quoteData = (QuoteData) e.getData();
                // Returns an empty string when the entry has no QuoteData or there is no adapter
                // or line type; minute types add hours and minutes to the date.
                if (quoteData == null || adapter == null || adapter.getLineType() == null) return "";
                if(ChartUtil2.isMinuteType(adapter.getLineType())){
                    return quoteData.tradeDate.toString("yyyy-MM-dd HH:mm");
                }
                return quoteData.tradeDate.toString("yyyy-MM-dd");
            }
        });

        YAxis yAxis = getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.setTextColor(style.axisColor);
        yAxis.setGridColor(style.gridColor);
        yAxis.setGridLineWidth(0.5f);
        yAxis.setLabelCount(5, true);
        yAxis.setTextSize(10f);
        yAxis.setZeroLineWidth(3f);
        yAxis.setDrawGridLines(true);
        yAxis.setXOffset(0);
        yAxis.setDrawAxisLine(true);
        yAxis.setAvoidFirstLastClipping(true);
        yAxis.setDrawFirstLastGridLine(true);

        // Only the first call creates the formatter, so restyling keeps the decimals set by
        // updateAxes.
        if (valueFormatter == null) valueFormatter = new DecimalAxisFormatter(2);
        yAxis.setValueFormatter(valueFormatter);

        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);
        // Makes the chart pick up the new style settings.
        notifyDataSetChanged();
    }

}
