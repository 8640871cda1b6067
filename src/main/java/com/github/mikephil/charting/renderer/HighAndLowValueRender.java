/*
 * Draws high and low value labels with a white, anti-aliased 7dp text paint, either as bare text
 * or as text at the end of a short horizontal line. Empty or null text draws nothing. The high and
 * low line variants both delegate to drawValueAndLine and share one layout.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.github.mikephil.charting.utils.Utils;

public class HighAndLowValueRender {
    private static final int HIGH_LIGHT_VALUE_TEXTSIZE = 7;
    /** 高低点：高低点 值显示画笔 */
    protected Paint mValuePaint = new Paint();
    public HighAndLowValueRender() {
        mValuePaint.setAntiAlias(true);
        mValuePaint.setTextSize(Utils.convertDpToPixel(HIGH_LIGHT_VALUE_TEXTSIZE));
        mValuePaint.setColor(Color.WHITE);
    }

    /**
     * 画最高点的值
     */
    public void drawHighValue(Canvas canvas, String drawValue, float targetX, float targetY) {
        if (!TextUtils.isEmpty(drawValue)) {
            // The text x is half of targetX minus the text width, so targetX 200 with a 40px text
            // gives 80; the baseline sits at targetY.
            canvas.drawText(drawValue, (targetX - mValuePaint.measureText(drawValue)) / 2, targetY, mValuePaint);
        }
    }

    /**
     * 画最低点的值
     */
    public void drawLowValue(Canvas canvas, String drawValue, float targetX, float targetY) {
        if (!TextUtils.isEmpty(drawValue)) {
            // Adding the text height moves the baseline down, so the label sits below targetY.
            canvas.drawText(drawValue, (targetX - mValuePaint.measureText(drawValue)) / 2,
                targetY + Utils.calcTextHeight(mValuePaint, drawValue), mValuePaint);
        }
    }

    public void setColor(int color) {
        mValuePaint.setColor(color);
    }

    /** The high's label at the end of a short line from (targetX, targetY), right of it when isLeft, else left. */
    public void drawHighValueAndLine(Canvas canvas, String drawValue, float targetX, float targetY, boolean isLeft) {
        drawValueAndLine(canvas, drawValue, targetX, targetY, isLeft);
    }

    public void drawLowValueAndLine(Canvas canvas, String drawValue, float targetX, float targetY, boolean isLeft) {
        drawValueAndLine(canvas, drawValue, targetX, targetY, isLeft);
    }

    private void drawValueAndLine(Canvas canvas, String drawValue, float targetX, float targetY, boolean isLeft) {
        if (TextUtils.isEmpty(drawValue)) {
            return;
        }
        float lineLength = Utils.convertDpToPixel(10f);
        float gap = Utils.convertDpToPixel(2f);
        // The line is 10dp long and the text stays 2dp clear of its end. At density 2, with
        // targetX 100, isLeft false and a 30px text, endX is 80 and textX is 80 - 4 - 30 = 46.
        float endX = isLeft ? targetX + lineLength : targetX - lineLength;
        canvas.drawLine(targetX, targetY, endX, targetY, mValuePaint);
        float textX = isLeft ? endX + gap : endX - gap - mValuePaint.measureText(drawValue);
        // Half the text height is added to the baseline so the label sits roughly centered on the
        // line.
        canvas.drawText(drawValue, textX, targetY + Utils.calcTextHeight(mValuePaint, drawValue) / 2f, mValuePaint);
    }
}
