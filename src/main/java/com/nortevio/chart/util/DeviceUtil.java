/*
 * Converts dp and sp to pixels by the display density, adding 0.5 so that a later int cast rounds
 * to nearest.
 */
package com.nortevio.chart.util;

import android.content.res.Resources;

public class DeviceUtil {

    public static float dp2px(Resources res, float dp) {
        float scale = res.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources res, float sp) {
        float scale = res.getDisplayMetrics().scaledDensity;
        return sp * scale + 0.5f;
    }

}
