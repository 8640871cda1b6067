package com.nortevio.tdapp.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * The window's status bar: its colour, light mode (dark icons on a light bar), full screen and
 * height.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Back to the colour that the activity's theme gives the status bar.
     */
    public static void resetStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray array = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
            int color = array.getColor(0, 0);
            array.recycle();
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Light mode gives the status bar dark icons; it needs Marshmallow.
     */
    public static void setLightMode(boolean light, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sets light mode, and enters or leaves full screen.
     */
    public static void setStatusBarMode(boolean light, boolean fullScreen, Activity activity) {
        setLightMode(light, activity);
        if (fullScreen) {
            enterFullScreen(activity);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
