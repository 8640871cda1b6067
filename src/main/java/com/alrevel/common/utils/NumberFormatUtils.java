/*
 * Rounds a double by formatting it with a DecimalFormat pattern, then parsing the resulting text
 * back into a double.
 */
package com.alrevel.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Rounds numbers by a DecimalFormat pattern such as "#.##".
 */
public class NumberFormatUtils {
    private static final NumberFormatUtils INSTANCE = new NumberFormatUtils();

    public static NumberFormatUtils getInstance() {
        return INSTANCE;
    }

    public double formatToDouble(double value, String pattern) {
        // US symbols keep the decimal separator a dot so parseDouble can read the text, e.g.
        // 3.14159 with "#.##" gives "3.14" and then 3.14.
        return Double.parseDouble(new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value));
    }
}
