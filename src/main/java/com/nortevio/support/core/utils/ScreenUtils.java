/*
 * Returns the display size in pixels as a (width, height) pair. On API 17 and later it reads the
 * real display metrics, which include areas such as the navigation bar. Earlier versions call
 * getRawWidth and getRawHeight by reflection and fall back to the resource display metrics if that
 * fails.
 */
package com.nortevio.support.core.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getRealScreenSize(context);
        } else {
            return getScreenSizeLegacy(context);
        }
    }

    private static Pair<Integer, Integer> getScreenSizeLegacy(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // These Display methods are not public API, so they are looked up by reflection. Any
            // failure, such as a missing method, a denied access or a bad cast, drops to the
            // fallback below.
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Integer realWidth = (Integer) mGetRawW.invoke(display);
            Integer realHeight = (Integer) mGetRawH.invoke(display);
            return new Pair<>(realWidth, realHeight);
        } catch (Exception e) {
            // The resource metrics can leave out areas taken by system bars, so this fallback may
            // report a smaller size than the real display.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return new Pair<>(dm.widthPixels, dm.heightPixels);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics exists only from API 17, which the version check in getScreenSize
        // guarantees.
        display.getRealMetrics(dm);
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }
}
