/*
 * Paints highlight lines and a filled label box with centered text onto a canvas. The three paints
 * are set up once in the constructor and recolored through the setters. getIndexBgWidth returns
 * the same box width that drawIndex uses, so callers can lay out the box before drawing it.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.github.mikephil.charting.utils.Utils;

public class HighlightRender {

    private static final int HIGH_LIGHT_INDEX_RECT_H = 10;
    private static final int HIGH_LIGHT_INDEX_TEXTSIZE = 7;

    /**
     * Stroke width in raw pixels. It is read only in the constructor, so changing this field later
     * does not affect the line paint.
     */
    public float mHighLightLineWidth = 2f;
    /**
     * Minimum box height; the box grows to the text height when the text is taller.
     */
    public float mHighLightIndexRectHight = Utils.convertDpToPixel(HIGH_LIGHT_INDEX_RECT_H);
    private float mPadding = Utils.convertDpToPixel(3);


    private static final int INDEX_BG_COLOR = 0xFFB40C0C;
    protected Paint mHighlightLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHighlightIndexBgPaint;
    protected Paint mHighlightIndexTextPaint;


    public HighlightRender() {
        mHighlightLinePaint.setStyle(Paint.Style.STROKE);
        mHighlightLinePaint.setStrokeWidth(mHighLightLineWidth);
        mHighlightLinePaint.setColor(Color.rgb(255, 187, 115));

        mHighlightIndexBgPaint = new Paint();
        mHighlightIndexBgPaint.setAntiAlias(true);
        mHighlightIndexBgPaint.setColor(INDEX_BG_COLOR);

        mHighlightIndexTextPaint = new Paint();
        mHighlightIndexTextPaint.setAntiAlias(true);
        mHighlightIndexTextPaint.setTextSize(Utils.convertDpToPixel(HIGH_LIGHT_INDEX_TEXTSIZE));
        mHighlightIndexTextPaint.setColor(Color.WHITE);

    }


    /**
     * highLight线的颜色
     */
    public void setLineColor(int color) {
        mHighlightLinePaint.setColor(color);
    }

    /**
     * 设置 highlight背景上文字的颜色
     */
    public void setIndexTextColor(int color) {
        mHighlightIndexTextPaint.setColor(color);
    }

    /**
     * 设置 highlightIndex背景的颜色
     */
    public void setIndextBgColor(int color) {
        mHighlightIndexBgPaint.setColor(color);
    }

    public void setHighLightIndexRectHight(float mHighLightIndexRectHight) {
        this.mHighLightIndexRectHight = mHighLightIndexRectHight;
    }

    /**
     * 画highlight的线
     */
    public void drawLines(Canvas canvas, float[] lines) {
        // Each four consecutive floats form one segment x0, y0, x1, y1, so several lines can be
        // drawn in one call.
        canvas.drawLines(lines, mHighlightLinePaint);


    }

    /**
     * 画highlightIndex 和 里面的 highlightText
     */
    public void drawIndex(Canvas canvas, String indexText, float targetX, float targetY) {
        drawTextWidthBg(canvas, indexText, targetX, targetY);
    }

    /**
     * 获取当前 highlightIndex bg宽度
     */
    public float getIndexBgWidth(String indexTextValue) {
        // Empty or null text gives zero. Otherwise the result is the text width plus padding on
        // both sides, so a 40px text with 6px padding gives 52.
        if (TextUtils.isEmpty(indexTextValue)) {
            return 0;
        } else {
            return mHighlightIndexTextPaint.measureText(indexTextValue) + mPadding * 2;
        }

    }


    /**
     * 画高亮index 文字 和 背景，主要使用canvas实现
     */
    private void drawTextWidthBg(Canvas canvas, String indexText, float targetX, float targetY) {
        if (!TextUtils.isEmpty(indexText)) {

            float stringHeight = Utils.calcTextHeight(mHighlightIndexTextPaint, indexText);
            float bgWidth = getIndexBgWidth(indexText);

            float ybottom = this.mHighLightIndexRectHight < stringHeight ? stringHeight : this.mHighLightIndexRectHight;
            canvas.drawRect(targetX, targetY, targetX + bgWidth, targetY + ybottom, mHighlightIndexBgPaint);

            // Centers the text horizontally in the box: with bgWidth 52 and text width 40, the
            // text starts 6px right of targetX.
            float textX = targetX + (bgWidth - Utils.calcTextWidth(mHighlightIndexTextPaint, indexText))/2;
            // The baseline offset inside the box comes from calcTextAlignVerticalPosition for the
            // box height, truncated to int.
            float textY = targetY + Utils.calcTextAlignVerticalPosition((int)ybottom, mHighlightIndexTextPaint);
            canvas.drawText(indexText, textX, textY, mHighlightIndexTextPaint);
        }

    }

}
