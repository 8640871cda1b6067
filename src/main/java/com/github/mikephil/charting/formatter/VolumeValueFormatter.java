/*
 * Formats volume values for both chart value labels and Y-axis labels, using three magnitude
 * ranges that each have their own unit suffix.
 */
package com.github.mikephil.charting.formatter;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class VolumeValueFormatter implements ValueFormatter, YAxisValueFormatter {
    private static final String UNIT_HUNDRED_MILLION = "亿";
    private static final String UNIT_TEN_THOUSAND = "万";
    private static final int TEN_THOUSAND = 10000;
    private static final int A_HUNDRED_MILLION = 100000000;
    private static final String DEFAULT_UNIT = "手";

    @Override
    public String getFormattedValue(float value, Entry entryOfValue, ViewPortHandler viewPortHandler) {
        return format(value);
    }

    @Override
    public String getFormattedValue(float value, YAxis axis) {
        return format(value);
    }

    @NonNull
    private String format(float value) {
        // Below 10000 the value is truncated to an integer, so 5000.7 gives 5000 followed by
        // DEFAULT_UNIT, and negative values also take this branch. Below 100000000 the value is
        // divided by 10000, so 123456 gives 12.3 with UNIT_TEN_THOUSAND. Larger values are divided
        // by 100000000, so 250000000 gives 2.5 with UNIT_HUNDRED_MILLION.
        if (value < TEN_THOUSAND) {
            return (int) value + DEFAULT_UNIT;
        } else if (value < A_HUNDRED_MILLION) {
            return formatDigit(value / TEN_THOUSAND) + UNIT_TEN_THOUSAND;
        } else {
            return formatDigit(value / A_HUNDRED_MILLION) + UNIT_HUNDRED_MILLION;
        }
    }

    private String formatDigit(float value) {
        // Rounds to one decimal place and uses the default locale's decimal separator.
        return String.format("%.01f", value);
    }
}
