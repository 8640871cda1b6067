package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): the y value down to which a line's fill reaches. */
public interface FillFormatter {

    float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider);
}
