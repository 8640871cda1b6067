package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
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
    private boolean mDrawFirstLastGridLine;
    private int[] mDashLines;
    private int mGridDashColor = android.graphics.Color.GRAY;
    private float mGridDashLineWidth = Utils.convertDpToPixel(0.5f);
    private float mZeroLineWidth = Utils.convertDpToPixel(1f);

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** The stock charts' fork: also grid lines at the lowest and highest label. */
    public void setDrawFirstLastGridLine(boolean enabled) {
        mDrawFirstLastGridLine = enabled;
    }

    public boolean isDrawFirstLastGridLine() {
        return mDrawFirstLastGridLine;
    }

    /** The stock charts' fork: which grid lines (by label position) are dashed. */
    public void setDashLines(int[] lines) {
        mDashLines = lines;
    }

    public boolean isDashLine(int index) {
        if (mDashLines != null) {
            for (int line : mDashLines) {
                if (line == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The stock charts' fork: the colour of the dashed grid lines. */
    public void setGridDashColor(int color) {
        mGridDashColor = color;
    }

    public int getGridDashColor() {
        return mGridDashColor;
    }

    /** The stock charts' fork: the width of the dashed grid lines, in dp. */
    public void setGridDashLineWidth(float width) {
        mGridDashLineWidth = Utils.convertDpToPixel(width);
    }

    public float getGridDashLineWidth() {
        return mGridDashLineWidth;
    }

    /** 3.x: the width of the zero line, in dp (no zero line is drawn here). */
    public void setZeroLineWidth(float width) {
        mZeroLineWidth = Utils.convertDpToPixel(width);
    }

    /** 3.x: the bottom label is drawn. */
    public boolean isDrawBottomYLabelEntryEnabled() {
        return true;
    }

    /** 3.x: the axis range from the data's range, with the spaces (and a custom minimum or maximum). */
    public void calculate(float dataMin, float dataMax) {
        float min = isAxisMinCustom() ? getCustomAxisMin() : dataMin;
        float max = isAxisMaxCustom() ? getCustomAxisMax() : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max += 1f;
            min -= 1f;
            range = 2f;
        }
        mAxisMinimum = isAxisMinCustom() ? min : min - range / 100f * getSpaceBottom();
        mAxisMaximum = isAxisMaxCustom() ? max : max + range / 100f * getSpaceTop();
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /** 3.x: label texts from an axis value formatter. */
    public void setValueFormatter(final IAxisValueFormatter formatter) {
        mValueFormatter = formatter == null ? null : new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return formatter.getFormattedValue(value, yAxis);
            }
        };
    }

    /** 3.x: a y axis set up the 3.x way has no forced zero start (the 2.x default). */
    @Override
    public void setLabelCount(int count, boolean force) {
        super.setLabelCount(count, force);
        setLabelCount(count);
        setStartAtZero(false);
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
