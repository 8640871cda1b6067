/*
 * Screen height and dp-to-pixel conversion from display metrics.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

/** Stand-in for GSYVideoPlayer's (com.shuyu.gsyvideoplayer, not served) screen helpers. */
public class CommonUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
