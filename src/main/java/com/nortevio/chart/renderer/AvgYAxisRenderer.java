/*
 * Y-axis renderer for the average chart. Labels above the middle entry use the theme's up color,
 * labels below it use the below color, and the middle label keeps the axis text color. The top and
 * bottom labels are nudged so they stay readable near the edges. Horizontal grid lines are drawn
 * only for entries strictly between the lowest and highest. All other overrides pass straight to
 * the superclass.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Path;

import com.nortevio.chart.theme.ThemeConfig;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class AvgYAxisRenderer extends YAxisRenderer{

    public AvgYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void computeAxis(float yMin, float yMax) {
        super.computeAxis(yMin, yMax);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        super.renderAxisLabels(c);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        super.renderAxisLine(c);
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        // With 5 entries the centre is 2: indices 3 and 4 take the up color, 0 and 1 the below
        // color. With 4 entries the centre is also 2, so only index 3 takes the up color.
        int centerIndex = mYAxis.mEntryCount / 2;

        int textColor = mYAxis.getTextColor();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {

            String text = mYAxis.getFormattedLabel(i);

            // Returning at the last index ends the loop, so only the top label is skipped.
            if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1) {
                return;
            }

            // positions holds x,y pairs, so entry i's y is at i*2+1.
            float y = positions[i * 2 + 1] + offset;

            if (i == mYAxis.mEntryCount -1) {
                // A top label whose baseline falls within offsetTop + offset + 10 px is pushed
                // down by 10 + offset.
                if (y < mViewPortHandler.offsetTop() + offset + 10) {
                    y += 10f + offset;
                }
            }

            // Paint ascent is negative, so half of ascent plus descent usually moves the bottom
            // label up.
            if (i == 0 && y >= mViewPortHandler.contentHeight()) {
                y += (mAxisLabelPaint.ascent() + mAxisLabelPaint.descent())/2;
            }

            if (i > centerIndex) {
                textColor = ThemeConfig.themeConfig.avg.left_axis_label_color_up;
            } else if (i < centerIndex){
                textColor = ThemeConfig.themeConfig.avg.left_axis_label_color_below;
            } else {
                textColor = mYAxis.getTextColor();
            }

            mAxisLabelPaint.setColor(textColor);
            c.drawText(text, fixedPosition, y, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!mYAxis.isDrawGridLinesEnabled() || !mYAxis.isEnabled())
            return;

        float[] position = new float[2];

        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());

        Path gridLinePath = new Path();

        // draw the horizontal grid lines
        for (int i = 1; i < mYAxis.mEntryCount; i++) {
            if (i != mYAxis.mEntryCount - 1){
                position[1] = mYAxis.mEntries[i];

                // Only the y coordinate is needed; the line's x ends come from the viewport.
                mTrans.pointValuesToPixel(position);

                gridLinePath.moveTo(mViewPortHandler.offsetLeft(),position[1]);
                gridLinePath.lineTo(mViewPortHandler.contentRight(),position[1]);
                c.drawPath(gridLinePath, mGridPaint);
                // Resetting leaves one segment in the path for each drawPath call.
                gridLinePath.reset();
            }
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {
        super.renderLimitLines(c);
    }
}
