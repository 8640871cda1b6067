/*
 * Fills the area of a path, either with a solid color at a given alpha or with a drawable
 * stretched over the chart content rectangle. Path clipping is used on API 18 and above. Below
 * that, the color variant falls back to drawing the path with the supplied paint, and the drawable
 * variant draws nothing.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RenderUtil {

    /** Draws the provided path filled with the given color and alpha */
    public static void drawFilledPath(Canvas c, Path filledPath, int balanceColor, int balanceAlpha, Paint renderPaint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            drawFilledPathByClipPath(c, filledPath, balanceColor, balanceAlpha);
        } else {
            // Fallback for devices < JELLY_BEAN_MR2
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor(balanceColor);
            // The caller's paint is reused, so its style and color remain changed afterwards; only
            // the alpha is set back to 255.
            renderPaint.setAlpha(balanceAlpha);
            c.drawPath(filledPath, renderPaint);
            renderPaint.setAlpha(255);
        }
    }

    private static void drawFilledPathByClipPath(Canvas c, Path filledPath, int balanceColor, int balanceAlpha) {
        // The save and restore pair keeps the clip from affecting later drawing on the same
        // canvas.
        c.save();
        c.clipPath(filledPath);
        // Replaces the color's alpha byte: color 0xFF336699 with alpha 128 (0x80) gives
        // 0x80336699.
        c.drawColor((balanceColor & 0xffffff) | (balanceAlpha << 24));
        c.restore();
    }

    public static void drawFilledPath(Canvas c, Path filledPath, Drawable drawable, ViewPortHandler viewPortHandler) {
        if (clipPathSupported()) {
            int save = c.save();

            c.clipPath(filledPath);

            drawable.setBounds((int) viewPortHandler.contentLeft(),
                (int) viewPortHandler.contentTop(), (int) viewPortHandler.contentRight(),
                (int) viewPortHandler.contentBottom());

            drawable.draw(c);

            c.restoreToCount(save);
        }
    }

    private static boolean clipPathSupported() {
        return Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

}
