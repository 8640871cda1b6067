package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

import java.text.DecimalFormat;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): an axis label with a fixed number of decimals, rounded half up. */
public class DefaultYAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat;

    public DefaultYAxisValueFormatter(int digits) {
        withDigits(digits);
    }

    /** Changes the number of decimals of this formatter. */
    public DefaultYAxisValueFormatter withDigits(int digits) {
        mFormat = DefaultValueFormatter.decimalFormat(digits);
        return this;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value);
    }
}
