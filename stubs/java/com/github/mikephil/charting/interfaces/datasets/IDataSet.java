package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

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
}
