/*
 * Draws Y-axis labels colored by their position relative to a middle entry: the down color below
 * it, the equal color on it and the up color above it. It skips the text of entries 1 and 3. Label
 * positions come from the library's positions array, and may be shifted to avoid clipping at the
 * top or bottom of the content.
 */
package com.nortevio.stock.chart.kline;

import android.graphics.Canvas;

import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.FloatUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class DefaultYAxisRenderer extends YAxisRenderer {
    public DefaultYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);

        double middle = 0;
        // Example: with to 5, middle is 2, so entry 2 takes the equal color, 0 and 1 take the down
        // color, and 3 and 4 take the up color. With to 4, middle is 2.5, so no entry matches: 0
        // to 2 take the down color and 3 takes the up color.
        if (to % 2 == 0) {
            middle = (to / 2) + 0.5;
        } else {
            middle = (to / 2) + 1 - 1;
        }

        for (int i = from; i < to; i++) {
            int color = ThemeConfig.current.baseStyle.upColor;
            if (FloatUtils.isAlmostEqual(i, (float) middle)) {
                color = ThemeConfig.current.priceStyle.equalColor;
            } else if (i < middle) {
                color = ThemeConfig.current.baseStyle.downColor;
            } else {
                color = ThemeConfig.current.baseStyle.upColor;
            }
            mAxisLabelPaint.setColor(color);

            String text = mYAxis.getFormattedLabel(i);
            // positions holds x,y pairs, so index i*2+1 is the y of entry i.
            float y = positions[i * 2 + 1] + offset;
            if (mYAxis.isAvoidFirstLastClippingEnabled()) {
                // Prevent clipping of the last label entry, if the latter is enabled.
                float labelBottom = y - (offset - mYAxis.getYOffset()) * 2.5f;
                // A label reaching above the content top is pushed down by 2.5 times the text
                // offset; one below the content bottom is lifted by the same amount.
                if (labelBottom < mViewPortHandler.contentTop()) {
                    y += (offset - mYAxis.getYOffset()) * 2.5f;
                } else if (y > mViewPortHandler.contentBottom()) {
                    y = labelBottom;
                }
            }
            //不绘制第1和第3个刻度的文字
            if (i == 1 || i == 3) {
                continue;
            }
            c.drawText(text, fixedPosition, y, mAxisLabelPaint);

        }
    }
}
