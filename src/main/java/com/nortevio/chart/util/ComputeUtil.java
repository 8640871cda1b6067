/*
 * Window helpers over QuoteData that read one numeric field through a Guava Function. Two of them
 * sum that field over the quotes just before a center index, and the third copies fields into a
 * float matrix with one row per function.
 */
package com.nortevio.chart.util;

import com.nortevio.chart.model.QuoteData;
import com.google.common.base.Function;

import java.util.List;

public class ComputeUtil {

    public static float computeSumFloat(List<QuoteData> dataList, int center, int offset, Function<QuoteData, Float> function) {
        float sum = 0;
        if (center == 0) {
            return sum;
        }
        // The window is [max(center - offset, 0), center), with center itself excluded. Example:
        // center 5 and offset 3 sum indices 2, 3 and 4; center 1 and offset 3 sum only index 0.
        int start = Math.max(center - offset, 0);
        for (int i = start; i < center; ++i) {
            sum += function.apply(dataList.get(i));
        }
        return sum;
    }

    public static float computeSumInt(List<QuoteData> dataList, int center, int offset, Function<QuoteData, Integer> function) {
        int sum = 0;
        if (center == 0) {
            // Unlike computeSumFloat, center 0 yields the first quote's value rather than 0. The
            // int sum is returned widened to float.
            return function.apply(dataList.get(0));
        }
        int start = Math.max(center - offset, 0);
        for (int i = start; i < center; ++i) {
            sum += function.apply(dataList.get(i));
        }
        return sum;
    }

    public static float[][] convertQuotesToData(List<QuoteData> quoteData, int start, int end, Function<QuoteData, Float>... functions) {
        int row = functions.length;
        // One row per function and one column per quote from start to end; a null quote becomes
        // NaN in every row. Example: two functions with start 3 and end 6 give a 2 by 3 array.
        float[][] result = new float[row][end - start];
        if (row == 0) {
            return result;
        }
        for (int sIndex = 0, tIndex = start; tIndex < end; ++sIndex, ++tIndex) {
            QuoteData quote = quoteData.get(tIndex);
            for (int i = 0; i < row; ++i) {
                if (quote != null) {
                    result[i][sIndex] = functions[i].apply(quote);
                } else {
                    result[i][sIndex] = Float.NaN;
                }

            }
        }
        return result;
    }
}
