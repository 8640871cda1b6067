/*
 * Converts dp and sp to pixels with the display metrics. Each adds 0.5, so a later int cast rounds
 * to the nearest pixel; the returned float itself is not rounded.
 */
package com.nortevio.stock.chart.util;

import android.content.res.Resources;

/**
 * 像素密度转换
 */
public class DensityUtils {
    public static float dpToPx(Resources res, float dpValue) {
        final float scale = res.getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * sp转px
     */
    public static float spToPx(Resources res, float spVal) {
        return spVal * res.getDisplayMetrics().scaledDensity + 0.5f;
    }
}
