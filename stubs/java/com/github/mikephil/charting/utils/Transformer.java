package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): maps chart values (x index, y value of
 * one y axis) to pixels and back, through the value matrix, the view port's touch matrix and the
 * offset matrix. The fork can hold a fixed number of x units across the content width
 * ({@link #setNumber}), so a chart keeps its bar width while its data shrinks or grows.
 */
public class Transformer {

    protected final Matrix mMatrixValueToPx = new Matrix();
    protected final Matrix mMatrixOffset = new Matrix();
    protected final ViewPortHandler mViewPortHandler;
    private final YAxis mYAxis;
    private XAxis mXAxis;
    private final Matrix mPixelToValue = new Matrix();
    private int mNumber;
    private int mPerScreenNumber;

    public Transformer(ViewPortHandler viewPortHandler, YAxis yAxis) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
    }

    /** A transformer that also labels x values, as the chart's x axis does. */
    public Transformer(ViewPortHandler viewPortHandler, YAxis yAxis, XAxis xAxis) {
        this(viewPortHandler, yAxis);
        mXAxis = xAxis;
    }

    /** The x span is the fixed number of x units when one is set, else deltaX. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float xUnits = mNumber > 0 ? mNumber : deltaX;
        float scaleX = mViewPortHandler.contentWidth() / (xUnits > 0 ? xUnits : 1f);
        float scaleY = mViewPortHandler.contentHeight() / (deltaY > 0 ? deltaY : 1f);
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(scaleX, -scaleY);
    }

    public void prepareMatrixOffset() {
        mMatrixOffset.reset();
        mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(),
                mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom());
    }

    /** Fixes the number of x units shown across the content width. */
    public void setNumber(int number) {
        mNumber = number;
    }

    public int getNumber() {
        return mNumber;
    }

    /** The stock charts' fork: the number of bars one screen shows, whatever the data holds. */
    public void setPerScreenNumber(int number) {
        mPerScreenNumber = number;
    }

    public int getPerScreenNumber() {
        return mPerScreenNumber;
    }

    /** Drops the fixed number of x units, so the next data fills the content width. */
    public void resetScaleX() {
        mNumber = 0;
    }

    /** Turns (x, y) value pairs into pixel pairs, in place. */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
        mViewPortHandler.getMatrixTouch().mapPoints(pts);
        mMatrixOffset.mapPoints(pts);
    }

    /** Turns (x, y) pixel pairs into value pairs, in place. */
    public void pixelsToValue(float[] pixels) {
        Matrix valueToPixel = new Matrix(mMatrixValueToPx);
        valueToPixel.postConcat(mViewPortHandler.getMatrixTouch());
        valueToPixel.postConcat(mMatrixOffset);
        valueToPixel.invert(mPixelToValue);
        mPixelToValue.mapPoints(pixels);
    }

    /** Pixel pairs of the entries from index from (inclusive) to to (exclusive). */
    public float[] generateTransformedValuesLine(List<? extends Entry> entries, float phaseX, float phaseY, int from, int to) {
        int count = Math.max(0, (int) Math.ceil((to - from) * phaseX));
        float[] pts = new float[count * 2];
        for (int j = 0; j < count; j++) {
            Entry e = entries.get(from + j);
            pts[j * 2] = e.getXIndex();
            pts[j * 2 + 1] = e.getVal() * phaseY;
        }
        pointValuesToPixel(pts);
        return pts;
    }

    /** A y value as the label of this transformer's axis shows it. */
    public String formatYValue(float value) {
        return mYAxis.getValueFormatter().getFormattedValue(value, mYAxis);
    }

    /** 3.x: pixel pairs (x, high) of the candles from index from to index to, both included. */
    public float[] generateTransformedValuesCandle(ICandleDataSet data, float phaseX, float phaseY, int from, int to) {
        int count = Math.max(0, (int) ((to - from) * phaseX + 1));
        float[] pts = new float[count * 2];
        for (int j = 0; j < count; j++) {
            CandleEntry e = data.getEntryForIndex(from + j);
            pts[j * 2] = e.getX();
            pts[j * 2 + 1] = e.getHigh() * phaseY;
        }
        pointValuesToPixel(pts);
        return pts;
    }

    /** 3.x: the pixel of a value pair. */
    public MPPointD getPixelForValues(float x, float y) {
        float[] pt = {x, y};
        pointValuesToPixel(pt);
        return MPPointD.getInstance(pt[0], pt[1]);
    }

    /** The fork: an entry's x label, as the x axis's entry formatter writes it (null without one). */
    public String formatXValue(Entry e) {
        if (mXAxis == null || mXAxis.getEntryFormatter() == null) {
            return null;
        }
        return mXAxis.getEntryFormatter().getFormattedValue(e, mXAxis);
    }
}
