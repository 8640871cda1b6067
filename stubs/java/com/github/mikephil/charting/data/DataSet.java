package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): the entries of one series, sorted by x
 * index, with its label, colour, axis and value text style. Renderers draw a set's values only
 * when it asks for them (setDrawValues(true)): the app's line charts draw their own value box.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    /** Which entry to take when none sits exactly at the asked x index. */
    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    protected final List<T> mYVals;
    protected float mYMin;
    protected float mYMax;
    private final String mLabel;
    private int mColor = Color.DKGRAY;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private boolean mHighlightEnabled = true;
    private boolean mDrawValues;
    private ValueFormatter mValueFormatter;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = Utils.convertDpToPixel(10f);

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mLabel = label;
        calcMinMax();
    }

    /** Lowest and highest value of the entries (0 and 0 without entries). */
    protected void calcMinMax() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T e : mYVals) {
            mYMin = Math.min(mYMin, e.getVal());
            mYMax = Math.max(mYMax, e.getVal());
        }
        if (mYVals.isEmpty()) {
            mYMin = 0f;
            mYMax = 0f;
        }
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public int getValueCount() {
        return mYVals.size();
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    /** No caller hides a data set, so every set is drawn. */
    public boolean isVisible() {
        return true;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    /** The formatter set, or one with two decimals. */
    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            mValueFormatter = new DefaultValueFormatter(2);
        }
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public int getColor(int index) {
        return getColor();
    }

    @Override
    public int getValueTextColor(int index) {
        return getValueTextColor();
    }

    /** 3.x: where icons sit against their entries; no caller moves them. */
    @Override
    public MPPointF getIconsOffset() {
        return new MPPointF(0f, 0f);
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        T closest = getEntryForXIndex(Math.round(xValue));
        if (closest == null || Float.isNaN(closestToY)) {
            return closest;
        }
        for (T e : getEntriesForXValue(closest.getXIndex())) {
            if (Math.abs(e.getY() - closestToY) < Math.abs(closest.getY() - closestToY)) {
                closest = e;
            }
        }
        return closest;
    }

    /** The size in dp; the getter answers pixels. */
    public void setValueTextSize(float size) {
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    /** The entry at xIndex, else the closest one; null only without entries. */
    public T getEntryForXIndex(int xIndex) {
        return getEntryForXIndex(xIndex, Rounding.CLOSEST);
    }

    /**
     * The entry at xIndex, else the next one in the rounding's direction (or the closest), falling
     * back to the first or last entry; null only without entries.
     */
    public T getEntryForXIndex(int xIndex, Rounding rounding) {
        int index = getEntryIndex(xIndex, rounding);
        return index < 0 ? null : mYVals.get(index);
    }

    /** The entry exactly at xIndex, or null. */
    public T getEntryForXIndexWithNull(int xIndex) {
        int index = getEntryIndex(xIndex, Rounding.CLOSEST);
        if (index < 0 || mYVals.get(index).getXIndex() != xIndex) {
            return null;
        }
        return mYVals.get(index);
    }

    /** The position of the entry in this set, or -1. */
    public int getEntryIndex(Entry e) {
        return mYVals.indexOf(e);
    }

    /** 3.x: the entry at a position of the list. */
    @Override
    public T getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    /** 3.x: the entries at x, whose x index is x rounded. */
    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> entries = new ArrayList<>();
        int xIndex = Math.round(xValue);
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex) {
                entries.add(e);
            }
        }
        return entries;
    }

    public T getLastEntry() {
        return mYVals.isEmpty() ? null : mYVals.get(mYVals.size() - 1);
    }

    private int getEntryIndex(int xIndex, Rounding rounding) {
        int low = 0;
        int high = mYVals.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int x = mYVals.get(mid).getXIndex();
            if (x == xIndex) {
                return mid;
            } else if (x < xIndex) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // Not found: high is the last entry before xIndex, low the first after it.
        if (mYVals.isEmpty()) {
            return -1;
        }
        if (high < 0) {
            return 0;
        }
        if (low >= mYVals.size()) {
            return mYVals.size() - 1;
        }
        switch (rounding) {
            case UP:
                return low;
            case DOWN:
                return high;
            default:
                int before = xIndex - mYVals.get(high).getXIndex();
                int after = mYVals.get(low).getXIndex() - xIndex;
                return after < before ? low : high;
        }
    }
}
