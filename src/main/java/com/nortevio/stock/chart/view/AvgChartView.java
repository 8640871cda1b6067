/*
 * Draws the intraday price line chart with a time x axis, a price scale on the left and a
 * change-percent scale on the right. init swaps in custom axis renderers, and initChartConfig sets
 * layout, styling and label formatters from ThemeConfig.current. On each data change, updateAxes
 * centres both y axes on the previous close so the percent scale is symmetric.
 * notifyDataSetChanged pushes time labels to the x renderer, and a marker renderer is created on
 * the first draw that has markers and then gets every touch. It registers as a highlight observer
 * on any ChartGestureHandler set as its gesture listener.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.nortevio.stock.chart.formatter.DecimalAxisFormatter;
import com.nortevio.stock.chart.gesture.ChartGestureHandler;
import com.nortevio.stock.chart.kline.CompactYAxisRenderer;
import com.nortevio.stock.chart.kline.DefaultYAxisRenderer;
import com.nortevio.stock.chart.kline.TimeAxisRenderer;
import com.nortevio.stock.chart.highlight.AvgMarkerRenderer;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.DecimalUtils;
import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.nortevio.stock.chart.view.adapter.AvgChartAdapter2;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisEntryFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Utils;

/**
 * 分时线图
 */

public class AvgChartView<T extends AvgChartAdapter2> extends ChartView<T> implements ChartGestureHandler.HighlightObserver {

    /**
     * Extra margin, as a fraction of the widest deviation from the previous close, added to the y
     * range in updateAxes; static, so every instance shares it.
     */
    private static float scaleFactor;	//超出  价格最大值 ~ 最大值的 比例
    /**
     * Null until onDrawExtra first sees markers from the adapter; once created it is kept and
     * reused for drawing and touch handling.
     */
    private AvgMarkerRenderer markerDrawer;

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

    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        // Unregisters from the old handler before swapping, so the view is never left observing a
        // handler it no longer uses; a listener of any other type is set without registration.
        if(getOnChartGestureListener() != null && getOnChartGestureListener() instanceof ChartGestureHandler) {
            ((ChartGestureHandler)getOnChartGestureListener()).removeHighlightObserver(this);
        }

        super.setOnChartGestureListener(l);

        if(l != null && l instanceof ChartGestureHandler) {
            ((ChartGestureHandler)l).addHighlightObserver(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The marker renderer sees each touch before the base chart's handling; before any markers
        // have been drawn there is nothing to forward to.
        if(markerDrawer != null) {
            markerDrawer.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public CombinedChart.DrawOrder[] getDrawOrder() {
        // Only the line layer is drawn, so bar, candle or scatter data in the combined data is not
        // rendered here.
        CombinedChart.DrawOrder[] orders = new CombinedChart.DrawOrder[] {
                CombinedChart.DrawOrder.LINE
        };
        return orders;
    }

    @Override
    protected void init() {
        super.init();
        this.setDrawMarkerViews(true);
        // These replace the base renderers, and notifyDataSetChanged later casts mXAxisRenderer to
        // TimeAxisRenderer, so this assignment must stay in place.
        mXAxisRenderer = new TimeAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererRight = new CompactYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mAxisRendererLeft = new DefaultYAxisRenderer(mViewPortHandler, mAxisLeft, mRightAxisTransformer);
    }

    @Override
    protected void onDrawExtra(Canvas canvas) {
        super.onDrawExtra(canvas);
        // Lazy creation: the renderer appears on the first draw where the adapter reports at least
        // one marker.
        if(markerDrawer == null && getAdapter().getMarkers().size() > 0) {
            markerDrawer = new AvgMarkerRenderer(this);
        }
        if(markerDrawer != null) markerDrawer.draw(canvas);
    }

    @Override
    protected void initChartConfig() {
        // Bottom offset of 20dp leaves room for the time labels under the plot; 6dp pads left and
        // right.
        float bottomOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int maxCount = 0;
        // A limit of 0 keeps per-point value labels from being drawn.
        setMaxVisibleValueCount(maxCount);
        setViewPortOffsets(offset, 0, offset, bottomOffset);
        // Applied to both the chart and the view port handler so the same insets hold for the
        // content rect that notifyDataSetChanged passes to the adapter.
        mViewPortHandler.restrainViewPort(offset, 0, offset, bottomOffset);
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
        // Half a slot of padding before index 0 and after the last index keeps the first and last
        // points off the plot edges.
        xAxis.setSpaceMax(0.5f);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGridColor(config.fillColor);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setAxisLineWidth(1);
        xAxis.setAxisLineColor(config.fillColor);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setYOffset(0);
        xAxis.setTextSize(11f);
        xAxis.setAxisLineColor(config.priceLineColor);
        xAxis.setTextColor(config.textColor);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setEntryFormatter(new IAxisEntryFormatter() {
            @Override
            public String getFormattedValue(Entry entry, AxisBase axisBase) {
                QuoteData data = (QuoteData) entry.getData();
                // Labels come from each entry's QuoteData trade time as HH:mm; blank while an
                // entry has no data or the adapter or its line type is missing.
                if(data == null || adapter == null || adapter.getLineType() == null) {
                    return "";
                }
                return data.tradeDate.toString("HH:mm");
            }
        });

        YAxis axisLeft = getAxisLeft();
        axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisLeft.setTextColor(config.gridColor);
        axisLeft.setGridColor(config.fillColor);
        axisLeft.setGridLineWidth(0.5f);
        axisLeft.enableGridDashedLine(Utils.convertDpToPixel(3), Utils.convertDpToPixel((4)), 0);
        axisLeft.setDashLines(new int[]{1*2});
        axisLeft.setGridDashColor(config.volumeColor);
        axisLeft.setGridDashLineWidth(1f);
        axisLeft.setZeroLineWidth(3f);
        // Forced count of 5 spaces labels evenly between the explicit min and max that updateAxes
        // sets, which is why top and bottom spacing are 0.
        axisLeft.setLabelCount(5, true);
        axisLeft.setDrawGridLines(true);
        axisLeft.setAxisLineColor(config.fillColor);
        axisLeft.setDrawAxisLine(false);
        // The adapter may not be set yet here, so 2 decimals is the fallback; updateAxes replaces
        // this formatter with the adapter's digit count.
        axisLeft.setValueFormatter(new DecimalAxisFormatter(adapter != null ? adapter.getDecimalDigits() : 2));
        axisLeft.setAvoidFirstLastClipping(true);
        axisLeft.setDrawFirstLastGridLine(true);
        axisLeft.setXOffset(0);
        axisLeft.setSpaceBottom(0);
        axisLeft.setSpaceTop(0);

        YAxis axisRight = getAxisRight();
        axisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisRight.setTextColor(config.gridColor);
        axisRight.setGridColor(config.fillColor);
        axisRight.setGridLineWidth(0.5f);
        axisRight.setLabelCount(5, true);
        axisRight.setDrawGridLines(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setXOffset(0);
        axisRight.setTextSize(11f);
        axisRight.setAvoidFirstLastClipping(true);
        axisRight.setDrawFirstLastGridLine(true);
        axisRight.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axisBase) {
                // Without a previous close there is no base for a percentage, so the label is
                // blank, as it is for NaN values.
                if(getAdapter() == null || getAdapter().getPreClose() == 0 || Float.isNaN(value)) {
                    return "";
                }
                // The price is rounded to 2 decimals before being turned into a change percent
                // against the previous close.
                value = (float)DecimalUtils.roundDouble(value, 2);
                return QuotationTypeResolver.formatChangePercent(value, getAdapter().getPreClose(), 2);
            }
        });
        axisRight.setEnabled(true);
        axisRight.setSpaceBottom(0);
        axisRight.setSpaceTop(0);

        Legend legend = getLegend();
        legend.setEnabled(false);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Labels are computed from the current content rect after the base update, so they follow
        // the laid-out plot area.
        if(adapter != null) ((TimeAxisRenderer)mXAxisRenderer).setLabels(adapter.getXAxisValues(mViewPortHandler.getContentRect()));
    }

    @Override
    protected void updateAxes(CombinedData data) {
        if (data == null) return;
        // Range example: preClose 10, data 9.5 to 10.2, adapter low 9.4 and high 10.3 give yMin
        // 9.4 and yMax 10.3, so the widest deviation is max(0.3, 0.6) = 0.6 and, with scaleFactor
        // 0, the axes run 9.4 to 10.6.
        float preClose = adapter.getPreClose();
        float high = adapter.getHigh(), low = adapter.getLow();
        YAxis yLeft = getAxisLeft(), yRight = getAxisRight();
        yLeft.setValueFormatter(new DecimalAxisFormatter(adapter.getDecimalDigits()));

        if (preClose > 0) {
            // Float.MAX_VALUE and -Float.MAX_VALUE mean the data had no entries; they become 0.
            float yMin = data.getYMin() == Float.MAX_VALUE ? 0 : data.getYMin();
            float yMax = data.getYMax() == -Float.MAX_VALUE ? 0 : data.getYMax();

            // A low or high of 0 is treated as unset and does not widen the range.
            if(low != 0) yMin = Math.min(yMin, low);
            if(high != 0) yMax = Math.max(yMax, high);
            float maxDepartValue = Math.max(yMax - preClose, preClose - yMin);
            // A floor of 0.01 keeps a flat price from collapsing the axis to zero height.
            if(maxDepartValue < 0.01f) maxDepartValue = 0.01f;
            float diff = maxDepartValue * (1 + scaleFactor);
            // Both axes get the same bounds so each price label lines up with its percent label.
            yLeft.setAxisMinimum(preClose - diff);
            yLeft.setAxisMaximum(preClose + diff);
            yRight.setAxisMinimum(preClose - diff);
            yRight.setAxisMaximum(preClose + diff);
        } else {
            // Without a previous close, the axes follow the data range, or -1 to 1 when there is
            // no data, so the span is never empty.
            float yMin = data.getYMin() == Float.MAX_VALUE ? -1 : data.getYMin();
            float yMax = data.getYMax() == -Float.MAX_VALUE ? 1 : data.getYMax();
            yLeft.setAxisMinimum(yMin);
            yLeft.setAxisMaximum(yMax);
            yRight.setAxisMinimum(yMin);
            yRight.setAxisMaximum(yMax);
        }
    }

    /**
     * Re-reads ThemeConfig.current, reapplies colours to the renderer, background and axes, then
     * calls notifyDataSetChanged so the chart is recalculated with the new colours.
     */
    public void applyTheme() {
        if(mXAxisRenderer != null && mXAxisRenderer instanceof TimeAxisRenderer) {
            ((TimeAxisRenderer)mXAxisRenderer).applyTheme();
        }

        ThemeConfig.ChartStyle config = ThemeConfig.current.priceStyle;
        setGridBackgroundColor(config.baseColor);
        setBackgroundColor(config.baseColor);
        XAxis xAxis = getXAxis();
        xAxis.setGridColor(config.fillColor);
        xAxis.setAxisLineColor(config.fillColor);
        xAxis.setAxisLineColor(config.priceLineColor);
        xAxis.setTextColor(config.textColor);

        YAxis axisLeft = getAxisLeft();
        axisLeft.setTextColor(config.gridColor);
        axisLeft.setGridColor(config.fillColor);
        axisLeft.setAxisLineColor(config.fillColor);
        axisLeft.setGridDashColor(config.volumeColor);

        YAxis axisRight = getAxisRight();
        axisRight.setTextColor(config.gridColor);
        axisRight.setGridColor(config.fillColor);

        notifyDataSetChanged();
    }
}
