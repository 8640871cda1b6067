package com.nortevio.chart.util;

import java.util.Arrays;

public class ArrayUtil {

    /**
     * A new array one longer than src, with value at its end.
     */
    public static float[] copyAndAdd(float[] src, float value) {
        float[] result = Arrays.copyOf(src, src.length + 1);
        result[src.length] = value;
        return result;
    }
}
