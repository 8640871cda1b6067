package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): a value with a fixed number of decimals, rounded half up. */
public class DefaultValueFormatter implements ValueFormatter, IValueFormatter {

    private DecimalFormat mFormat;

    public DefaultValueFormatter(int digits) {
        withDigits(digits);
    }

    /** Changes the number of decimals of this formatter. */
    public DefaultValueFormatter withDigits(int digits) {
        mFormat = decimalFormat(digits);
        return this;
    }

    /** 3.x: sets the number of decimals. */
    public void setup(int digits) {
        withDigits(digits);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, ViewPortHandler viewPortHandler) {
        return mFormat.format(value);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value);
    }

    static DecimalFormat decimalFormat(int digits) {
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }
}
