package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

/** Stand-in for the Shanyan SDK's size helper: dp to pixels, rounded. */
public final class AbScreenUtils {
    private AbScreenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
