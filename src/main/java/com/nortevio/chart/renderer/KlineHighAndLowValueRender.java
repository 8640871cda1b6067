/*
 * Draws the highest and lowest value labels in fixed red and green, and clamps their x into the
 * content area when a view port handler was given.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.renderer.HighAndLowValueRender;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class KlineHighAndLowValueRender extends HighAndLowValueRender {
    private ViewPortHandler portHandler;

    public KlineHighAndLowValueRender(ViewPortHandler portHandler) {
        super();
        this.portHandler = portHandler;
    }


    @Override
    public void drawHighValue(Canvas c, String valueText, float x, float y) {
        mValuePaint.setColor(Color.parseColor("#E11529"));
        if (!TextUtils.isEmpty(valueText)) {
            float textWidth = mValuePaint.measureText(valueText);
            // x is replaced by (x - textWidth) / 2; for example, x 300 and width 40 give 130.
            x = (x - textWidth) / 2f;
            // x is clamped to [0, contentRight - textWidth] so the text ends inside the content
            // area. Without a handler, x is used as is.
            c.drawText(valueText, portHandler != null ? Math.max(0, Math.min(portHandler.contentRight() - textWidth, x)) : x, y, mValuePaint);
        }
    }

    @Override
    public void drawLowValue(Canvas c, String valueText, float x, float y) {
        mValuePaint.setColor(Color.parseColor("#1BAA3C"));
        if (!TextUtils.isEmpty(valueText)) {
            float textWidth = mValuePaint.measureText(valueText);
            x = (x - textWidth) / 2f;
            // Moves the baseline down by the text height so the low label sits below y.
            y = y + Utils.calcTextHeight(mValuePaint, valueText);
            c.drawText(valueText, portHandler != null ? Math.max(0, Math.min(portHandler.contentRight() - textWidth, x)) : x, y, mValuePaint);
        }
    }

}
