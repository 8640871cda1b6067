package com.alrevel.common.utils;

import android.content.Context;

/** Converts dp to pixels on the context's display. */
public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
