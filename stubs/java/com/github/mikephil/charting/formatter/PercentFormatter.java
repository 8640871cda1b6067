package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

import java.text.DecimalFormat;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): an axis value that already is a percentage, with a "%" sign. */
public class PercentFormatter implements YAxisValueFormatter {

    private final DecimalFormat mFormat;

    public PercentFormatter(int digits) {
        mFormat = DefaultValueFormatter.decimalFormat(digits);
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value) + "%";
    }
}
