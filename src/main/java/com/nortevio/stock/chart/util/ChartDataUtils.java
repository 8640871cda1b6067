/*
 * Helpers that pull per-bar numbers out of QuoteData lists: a matrix of several fields over an
 * index range, and sums over the entries just before a position.
 */
package com.nortevio.stock.chart.util;

import com.nortevio.stock.chart.model.QuoteData;
import com.google.common.base.Function;

import java.util.List;

/**
 * 数据相关工具类
 */
public class ChartDataUtils {

    /**
     * Row k holds fetchFuncs[k] and column j holds dataList[start + j]; start 2 and end 5 give
     * three columns. A null entry becomes NaN in every row.
     */
    public static float[][] buildValueMatrix(List<QuoteData> dataList,
                                             int start, int end,
                                             Function<QuoteData, Float>... fetchFuncs) {
        int valueLength = end - start;
        float[][] result = new float[fetchFuncs.length][valueLength];
        if (fetchFuncs.length == 0) {
            return result;
        }

        QuoteData quoteData;
        for (int i = start, j = 0; i < end; i++, j++) {
            quoteData = dataList.get(i);
            for (int k = 0; k < fetchFuncs.length; k++) {
                if (quoteData != null) {
                    result[k][j] = fetchFuncs[k].apply(quoteData);
                } else {
                    result[k][j] = Float.NaN;
                }
            }
        }
        return result;
    }

    public static float sumWindow(List<QuoteData> dataList,
                                  int start, int len,
                                  Function<QuoteData, Float> fetchFunc) {
        float result = 0f;
        // The window is the len entries before start, never start itself, so start 0 has nothing
        // to sum and gives 0.
        if (start == 0) {
            return result;
        }

        // Clamped at index 0, so start 3 with len 5 sums entries 0 to 2.
        for (int i = Math.max(start - len, 0); i < start; i++) {
            result += fetchFunc.apply(dataList.get(i));
        }
        return result;
    }

    public static float sumIntWindow(List<QuoteData> dataList,
                                     int start, int len,
                                     Function<QuoteData, Integer> fetchFunc) {
        int result = 0;
        if (start == 0) {
            // Unlike sumWindow, start 0 returns the first entry's value rather than 0.
            return fetchFunc.apply(dataList.get(0));
        }

        for (int i = Math.max(start - len, 0); i < start; i++) {
            result += fetchFunc.apply(dataList.get(i));
        }
        return result;
    }
}
