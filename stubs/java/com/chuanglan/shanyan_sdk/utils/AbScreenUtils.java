package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

/** Stand-in for the Shanyan SDK's size helper (shrunk name): dp to pixels, rounded. */
public final class AbScreenUtils {
    private AbScreenUtils() {
    }

    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
