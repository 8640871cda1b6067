/*
 * Returns a new array one longer than arr with elem at the end; arr itself is unchanged.
 */
package com.nortevio.stock.chart.util;

/**
 * 数组相关工具类
 */
public class ArrayUtils {

    public static float[] append(float[] arr, float elem) {
        float[] newArr = new float[arr.length + 1];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        newArr[newArr.length - 1] = elem;
        return newArr;
    }
}
