package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): the data sets of a chart with the x
 * values (one label per x index) they share, and their value ranges per y axis.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    protected final List<String> mXVals;
    protected final List<T> mDataSets;
    private float mLeftAxisMin;
    private float mLeftAxisMax;
    private float mRightAxisMin;
    private float mRightAxisMax;
    private boolean mHighlightEnabled = true;

    /** Null x values or data sets count as none. */
    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<T>() : new ArrayList<>(dataSets);
        calcMinMax();
    }

    /** Value ranges per axis; an axis without data sets takes the other axis's range. */
    protected void calcMinMax() {
        float[] left = range(YAxis.AxisDependency.LEFT);
        float[] right = range(YAxis.AxisDependency.RIGHT);
        if (left == null) {
            left = right;
        }
        if (right == null) {
            right = left;
        }
        if (left == null) {
            left = right = new float[]{0f, 0f};
        }
        mLeftAxisMin = left[0];
        mLeftAxisMax = left[1];
        mRightAxisMin = right[0];
        mRightAxisMax = right[1];
    }

    private float[] range(YAxis.AxisDependency axis) {
        float[] range = null;
        for (T set : mDataSets) {
            if (set.getAxisDependency() != axis || set.getEntryCount() == 0) {
                continue;
            }
            if (range == null) {
                range = new float[]{set.getYMin(), set.getYMax()};
            } else {
                range[0] = Math.min(range[0], set.getYMin());
                range[1] = Math.max(range[1], set.getYMax());
            }
        }
        return range;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    /** The x values' count; data of the 3.x fork has none and counts up to its highest entry's x. */
    public int getXValCount() {
        if (!mXVals.isEmpty()) {
            return mXVals.size();
        }
        int count = 0;
        for (T set : mDataSets) {
            for (Entry e : set.getYVals()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        return count;
    }

    /** 3.x: the lowest value over both axes. */
    public float getYMin() {
        return Math.min(mLeftAxisMin, mRightAxisMin);
    }

    public float getYMax() {
        return Math.max(mLeftAxisMax, mRightAxisMax);
    }

    /** 3.x: the entries of all data sets. */
    public int getEntryCount() {
        return getYValCount();
    }

    /** 3.x: takes a data set out. */
    public boolean removeDataSet(IDataSet<?> dataSet) {
        boolean removed = mDataSets.remove(dataSet);
        if (removed) {
            calcMinMax();
        }
        return removed;
    }

    /** Length in characters of the longest x value. */
    public int getXValMaximumLength() {
        int longest = 0;
        for (String x : mXVals) {
            longest = Math.max(longest, x == null ? 0 : x.length());
        }
        return longest;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** Null when there is no data set at the index. */
    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public T getDataSetByLabel(String label, boolean ignoreCase) {
        for (T set : mDataSets) {
            String setLabel = set.getLabel();
            if (ignoreCase ? label.equalsIgnoreCase(setLabel) : label.equals(setLabel)) {
                return set;
            }
        }
        return null;
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
        calcMinMax();
    }

    /** The number of entries of all data sets. */
    public int getYValCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMin : mRightAxisMin;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMax : mRightAxisMax;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
        for (T set : mDataSets) {
            set.setHighlightEnabled(enabled);
        }
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : mDataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    /**
     * The typed data this data is made of, the one a highlight's data index counts in: this data
     * itself, or for combined data its line, bar and candle data.
     */
    public List<? extends ChartData<?>> getAllData() {
        return Collections.singletonList(this);
    }

    /** The entry a highlight points at, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        List<? extends ChartData<?>> all = getAllData();
        if (highlight.getDataIndex() >= all.size()) {
            return null;
        }
        DataSet<?> set = all.get(highlight.getDataIndex()).getDataSetByIndex(highlight.getDataSetIndex());
        return set == null ? null : set.getEntryForXIndexWithNull(highlight.getXIndex());
    }
}
