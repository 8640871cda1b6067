package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): a y axis on the left or the right.
 * The chart computes mAxisMinimum/mAxisMaximum from the data; the renderer then spreads
 * mEntryCount label values evenly from the minimum to the maximum (both included), or between the
 * fork's custom label bounds when they are set.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public float[] mEntries = new float[0];
    public int mEntryCount;
    /** Decimals of the default label formatter, from the step between the labels. */
    public int mDecimals;
    public float mAxisMaximum;
    public float mAxisMinimum;
    public float mAxisRange;

    private final AxisDependency mAxisDependency;
    private int mLabelCount = 6;
    private boolean mStartAtZero = true;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private YAxisValueFormatter mValueFormatter;
    private boolean mCustomLabelMinMax;
    private float mCustomLabelMin;
    private float mCustomLabelMax;

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** How many labels (and grid lines) the axis shows, at least two. */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    /** When on, an axis whose values are all positive starts at 0 (all negative: ends at 0). */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    /** Room above the highest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }

    /** Room below the lowest value, in percent of the value range. */
    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpacePercentBottom;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return true;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The formatter set, or one with the decimals that the label step needs. */
    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter != null ? mValueFormatter : new DefaultYAxisValueFormatter(mDecimals);
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntryCount) {
            return "";
        }
        return getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    /** Labels run from min to max instead of over the whole axis range. */
    public void setCustomLabelMinMax(float min, float max) {
        mCustomLabelMinMax = true;
        mCustomLabelMin = min;
        mCustomLabelMax = max;
    }

    public void resetCustomLabelMinMax() {
        mCustomLabelMinMax = false;
    }

    public boolean hasCustomLabelMinMax() {
        return mCustomLabelMinMax;
    }

    public float getCustomLabelMin() {
        return mCustomLabelMin;
    }

    public float getCustomLabelMax() {
        return mCustomLabelMax;
    }

    /** Whether the labels sit outside the content and so need room beside it. */
    public boolean needsOffset() {
        return isEnabled() && isDrawLabelsEnabled() && mPosition == YAxisLabelPosition.OUTSIDE_CHART;
    }

    /** The width the widest label takes, with the x offset on both sides. */
    public float getRequiredWidthSpace(Paint paint) {
        paint.setTextSize(getTextSize());
        float widest = 0f;
        for (int i = 0; i < mEntryCount; i++) {
            widest = Math.max(widest, Utils.calcTextWidth(paint, getFormattedLabel(i)));
        }
        return widest + getXOffset() * 2f;
    }
}
