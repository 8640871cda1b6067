package com.nortevio.ytxemotionkeyboard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen and navigation bar sizes, read from the display each time.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The screen's own height, navigation bar included. */
    private static int getRealScreenHeight(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether part of the screen is left to a navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        return getRealScreenHeight(context) > getScreenHeight(context);
    }

    /** Hidden when the activity's content reaches the bottom of the screen. */
    public static boolean isNavigationBarHidden(Context context) {
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            return decor.getBottom() == 0 || decor.getBottom() >= getRealScreenHeight(context);
        }
        return !hasNavigationBar(context);
    }

    /** The sizes are read from the display on each call, so there is nothing cached to refresh. */
    public static void refresh(Context context) {
    }
}
