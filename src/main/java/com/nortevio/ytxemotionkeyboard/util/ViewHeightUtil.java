package com.nortevio.ytxemotionkeyboard.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * The height of the soft keyboard as it covers the activity now: the part of the screen below
 * the window's visible frame (0 while it is closed).
 */
public class ViewHeightUtil {

    public static int getKeyboardHeight(Activity activity, boolean portrait) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        Point usable = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(usable);
        return Math.max(0, usable.y - visible.bottom);
    }
}
