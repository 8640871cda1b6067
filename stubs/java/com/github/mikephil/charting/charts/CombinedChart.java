package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): a chart of lines, bars and candles over
 * the same x values, drawn by one sub-renderer per entry of its draw order (set that before
 * init() reaches this class). The fork adds the VOLUME draw order, drawn by its VolumeChartRenderer.
 * With bars or candles every x index gets half an index of room on each side.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> implements LineDataProvider, BarDataProvider, CandleDataProvider {

    public enum DrawOrder {
        BAR, CANDLE, LINE, VOLUME
    }

    protected DrawOrder[] mDrawOrder;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        if (mDrawOrder == null) {
            mDrawOrder = new DrawOrder[]{DrawOrder.BAR, DrawOrder.CANDLE, DrawOrder.LINE};
        }
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (getBarData() != null || getCandleData() != null) {
            mXChartMin = -0.5f;
            mXChartMax = mData.getXValCount() - 0.5f;
            mDeltaX = Math.abs(mXChartMax - mXChartMin);
        }
        // 3.x: a fixed lowest x and room after the highest
        if (mXAxis.isAxisMinCustom()) {
            mXChartMin = mXAxis.getCustomAxisMin();
            mXChartMax = Math.max(mXChartMin, mData.getXValCount() - 1 + mXAxis.getSpaceMax());
            mDeltaX = Math.abs(mXChartMax - mXChartMin);
        }
    }

    /** The order in which the kinds of data are drawn; takes effect when the chart is set up. */
    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            mDrawOrder = order;
        }
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    @Override
    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    @Override
    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }

    /** Whether there are bars to show. */
    public boolean hasBarData() {
        BarData barData = getBarData();
        return barData != null && barData.getYValCount() > 0;
    }
}
