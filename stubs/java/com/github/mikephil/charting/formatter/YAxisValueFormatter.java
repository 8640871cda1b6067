package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): the text of a y axis label. */
public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
