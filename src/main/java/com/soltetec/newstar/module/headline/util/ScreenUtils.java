/*
 * Screen size and dp-to-pixel conversion, both read from the context's display metrics.
 */
package com.soltetec.newstar.module.headline.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values, e.g. 1.5dp at density 3 is 4.5,
        // which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
