package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): an axis value that already is a
 * percentage, with a "%" sign. The stock charts' fork also formats drawn values with it; its
 * constructor without digits gives whole percents (the pie's labels are parsed back as integers).
 */
public class PercentFormatter implements YAxisValueFormatter, IValueFormatter {

    protected final DecimalFormat mFormat;

    public PercentFormatter() {
        this(0);
    }

    public PercentFormatter(int digits) {
        mFormat = DefaultValueFormatter.decimalFormat(digits);
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value) + "%";
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value) + "%";
    }
}
