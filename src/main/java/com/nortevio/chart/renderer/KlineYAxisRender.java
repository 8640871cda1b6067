/*
 * Draws the y-axis grid as one horizontal line per axis entry, leaving out the first and last
 * entries so that no line falls on the axis bounds.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class KlineYAxisRender extends YAxisRenderer {
    public KlineYAxisRender(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isDrawGridLinesEnabled() || !mYAxis.isEnabled())
            return;

        float[] position = new float[2];

        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());

        // draw the horizontal grid lines
        Path gridLinePath = new Path();
        // Starting at 1 skips entry 0; with five entries, lines are drawn at entries 1, 2 and 3.
        for (int i = 1; i < mYAxis.mEntryCount; i++) {
            //去掉坐标的边界线
            if (i == mYAxis.mEntryCount -1) {
                continue;
            }
            position[1] = mYAxis.mEntries[i];
            // Only the y slot is read after conversion; the line's x range comes from the view
            // port.
            mTrans.pointValuesToPixel(position);

            gridLinePath.moveTo(mViewPortHandler.offsetLeft(), position[1]);
            gridLinePath.lineTo(mViewPortHandler.contentRight(), position[1]);
            c.drawPath(gridLinePath, mGridPaint);
            // The path is reset so each drawPath call strokes only the current line.
            gridLinePath.reset();
        }
    }
}
