/*
 * Treats two floats as equal when they differ by at most 1e-6, an absolute tolerance that does not
 * scale with magnitude.
 */
package com.nortevio.stock.chart.util;

/**
 * 浮点比较工具类
 */
public class FloatUtils {

    private static double floatPrecision = 1e-6;

    public static boolean isAlmostEqual(float a, float b) {
        return Math.abs(a - b) <= floatPrecision;
    }
}
