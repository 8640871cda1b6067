package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): what a data set offers, which the stand-in's DataSet implements. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entries at x (entries sit at whole x positions). */
    List<T> getEntriesForXValue(float xValue);

    int getEntryIndex(Entry e);

    String getLabel();

    int getColor();

    YAxis.AxisDependency getAxisDependency();

    boolean isHighlightEnabled();

    float getYMin();

    float getYMax();

    boolean isVisible();

    /** The colour of the entry at a position (one colour for all here). */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    ValueFormatter getValueFormatter();

    int getValueTextColor();

    int getValueTextColor(int index);

    float getValueTextSize();

    MPPointF getIconsOffset();

    /** The entry at x or, without one there, the closest; of several at x the one closest to y (the first for NaN). */
    T getEntryForXValue(float xValue, float closestToY);
}
