package com.scwang.smartrefresh.layout.d;

import android.content.res.Resources;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's DensityUtil under the shrunk names the app's decompiled
 * code calls (util package d, class c; no registry serves the library).
 */
public class c {

    /** dp to pixels at the screen's density, rounded. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
