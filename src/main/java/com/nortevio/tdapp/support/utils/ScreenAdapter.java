/*
 * Keeps one process-wide instance that records the device's short and long screen sides once, when
 * it is constructed, so they do not change with orientation. getInstance must run before
 * configureDesignSize or getExistingInstance, which use the static field as is. A design size must
 * be set before scaleToScreen divides by it. The static helpers convert dp, sp and cached screen
 * sizes through DisplayMetrics and need no instance.
 */
package com.nortevio.tdapp.support.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class ScreenAdapter {
    private static volatile ScreenAdapter instance;
    private Context context;

    private int designWidth;
    private int designHeight;

    private int shortSide;
    private int longSide;

    /**
     * Cached by getScreenWidth and getScreenHeight on first use; zero means the value has not been
     * read yet.
     */
    private static volatile float screenHeight;
    private static volatile float screenWidth;

    private ScreenAdapter(Context context) {
        this.context = context;
        initScreenSize(context);
    }

    /**
     * 获取一个instance
     */
    public static ScreenAdapter getInstance(Context context) {
        // Double-checked locking on the volatile field: only the first caller creates the
        // instance, and it keeps the application context rather than the caller's.
        if (instance == null) {
            synchronized (ScreenAdapter.class) {
                if (instance == null) {
                    instance = new ScreenAdapter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Sets the design size on the existing instance; before getInstance has run, the field is null
     * and this call throws.
     */
    public static ScreenAdapter configureDesignSize(int designWidth, int designHeight){
        instance.setDesignSize(designWidth, designHeight);
        return instance;
    }

    public static ScreenAdapter getExistingInstance() {
        return instance;
    }

    private void initScreenSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Sides are assigned by size, not orientation: 1920x1080 and 1080x1920 both give longSide
        // 1920 and shortSide 1080.
        if(width > height) {
            longSide = width;
            shortSide = height;
        } else {
            longSide = height;
            shortSide = width;
        }
    }

    /**
     * 获取屏幕的宽对应像素
     */
    public static float getScreenWidth(Resources resources) {
        Resources r = resources;
        // Reads the width once; later calls return the cached value even if these resources now
        // report another width, as after rotation.
        if (screenWidth == 0) {
            DisplayMetrics m = r.getDisplayMetrics();
            screenWidth = m.widthPixels;
        }
        return screenWidth;
    }

    /**
     * 获取屏幕的高度对应像素
     */
    public static float getScreenHeight(Resources resources) {
        if (screenHeight == 0) {
            DisplayMetrics m = resources.getDisplayMetrics();
            screenHeight = m.heightPixels;
        }
        return screenHeight;
    }

    public int getShortSide(){
        return shortSide;
    }

    public int getLongSide(){
        return longSide;
    }

    /**
     * 以哪个基准的屏幕来的适配
     */
    public void setDesignSize(int width, int height) {
        designHeight = height;
        designWidth = width;
    }

    public int[] scaleToScreen(int width, int height) {
        // Fits by the tighter ratio. A 1080x1920 screen against a 375x667 design gives 2.88 and
        // about 2.8786, so 100x50 rounds to 288x144.
        float scaleWidth = shortSide * 1.f / designWidth;
        float scaleHeight = longSide * 1.f / designHeight;
        float scale = Math.min(scaleWidth, scaleHeight);

        int[] scaledSize = new int[2];
        scaledSize[0] = (int) (width * scale + 0.5F);
        scaledSize[1] = (int) (height * scale + 0.5F);

        return scaledSize;
    }

    public float toPixels(int unit, float size) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(unit, size, metrics);
    }

    public static float dpToPx(Resources resources, float dp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.density;
    }

    public static float spToPx(Resources resources, float sp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return sp * metrics.scaledDensity;
    }

    /**
     * Truncates rather than rounds: at density 2.75, 1 dip gives 2.
     */
    public int dipToPx(int dip) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }

    /**
     * A screenWidth of -1 means the short side. The result is screenWidth*dimen/designWidth,
     * truncated: 15 on a 375 design at 1080 gives 43. dimen is the third argument here but the
     * second in scaleHeight.
     */
    public int scaleWidth(int screenWidth, int screenDesignWidth, int dimen) {
        if (screenWidth == -1) {
            screenWidth = getShortSide();
        }
        float scale = dimen * 1.f / screenDesignWidth;
        return (int) (screenWidth * scale);
    }

    public int scaleHeight(int screenHeight, int dimen, int screenDesignHeight) {
        if (screenHeight == -1) {
            screenHeight = getLongSide();
        }
        float scale = dimen * 1.f / screenDesignHeight;
        return (int) (screenHeight * scale);
    }

    public static float dpToPxFloatForView(View view, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics());
    }

    public static int dpToPxForView(View view, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                view.getResources().getDisplayMetrics());
    }
}
