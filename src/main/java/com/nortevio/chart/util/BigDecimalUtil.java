package com.nortevio.chart.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on doubles through BigDecimal (through their decimal strings, so 0.1 stays 0.1).
 */
public class BigDecimalUtil {

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * v1 / v2 rounded half up to scale digits; 0 when v2 is 0.
     */
    public static double div(double v1, double v2, int scale) {
        if (v2 == 0) {
            return 0;
        }
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), Math.max(scale, 0), RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * value with exactly scale digits after the point, rounded half up, e.g. (2.345, 2) gives "2.35".
     */
    public static String format(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        return new BigDecimal(Double.toString(value)).setScale(Math.max(scale, 0), RoundingMode.HALF_UP).toPlainString();
    }
}
