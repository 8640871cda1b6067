/*
 * Draws the x-axis grid as a fixed number of evenly spaced vertical lines across the content
 * width, independent of label positions. Label drawing is left to the parent.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class KlineXAxisRender extends XAxisRenderer {
    /**
     * Counts grid edges including the left one, which is never drawn: 5 gives 4 steps and 4 lines.
     */
    private int X_LINE_NUMBER = 5;

    public KlineXAxisRender(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }


    @Override
    public void renderGridLines(Canvas c) {

        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());

        float width = mViewPortHandler.contentRight() - mViewPortHandler.offsetLeft();
        // For example, offsetLeft 10 and contentRight 410 give a step of 100 and lines at 110,
        // 210, 310 and 410.
        float step = width / (X_LINE_NUMBER - 1);
        float startX = mViewPortHandler.offsetLeft() + step;

        for (int i = 1; i < X_LINE_NUMBER; i++) {
            c.drawLine(startX, mViewPortHandler.offsetTop(), startX, mViewPortHandler.contentBottom(), mGridPaint);
            startX += step;
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        super.renderAxisLabels(c);
    }
}
