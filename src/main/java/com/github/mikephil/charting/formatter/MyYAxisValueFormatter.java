/*
 * Formats Y-axis values with one decimal place and grouping separators in the default locale, then
 * appends a dollar sign; for example 1234.5 becomes "1,234.5 $".
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

import java.text.DecimalFormat;

public class MyYAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyYAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {

        return mFormat.format(value) + " $";
    }
}
