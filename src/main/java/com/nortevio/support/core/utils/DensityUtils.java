package com.nortevio.support.core.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversions and the screen width, from the display metrics.
 */
public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounded to the nearest pixel: 6dp at density 3 gives 18.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) dpToPx(context.getResources(), dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * The 0.5 rounds when the caller truncates to int.
     */
    public static float dpToPx(Resources res, float dpValue) {
        return dpValue * res.getDisplayMetrics().density + 0.5f;
    }
}
