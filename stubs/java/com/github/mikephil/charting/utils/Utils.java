package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): unit and text measuring helpers. */
public final class Utils {

    private Utils() {
    }

    /** Density-independent pixels to pixels, with the display density of the system resources. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /** The baseline offset that centres the paint's text vertically in a box of the given height. */
    public static float calcTextAlignVerticalPosition(int height, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (height - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /** 3.x: draws the drawable at the given size, centred on (x, y). */
    public static void drawImage(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        drawable.setBounds(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height);
        drawable.draw(canvas);
    }
}
