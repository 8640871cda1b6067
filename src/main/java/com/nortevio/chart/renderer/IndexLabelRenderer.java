/*
 * Draws indicator labels in a row at the chart top, starting after the width of the left axis's
 * top label, spaced spaceBetweenLabel apart, each in its own color. When a ChartLabelView is
 * attached, it instead passes that top label and the list to the view and draws nothing on the
 * canvas.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;

import com.nortevio.chart.model.IndexLabel;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class IndexLabelRenderer extends IndexLabelRendererBase {

    public IndexLabelRenderer(YAxis leftAxis, ViewPortHandler viewPortHandler) {
        super(leftAxis, viewPortHandler);
    }

    @Override
    public void drawData(Canvas canvas, List<IndexLabel> labels) {
        String maxValue = leftAxis.getFormattedLabel(leftAxis.getLabelCount() - 1);
        if (!chartLableEnable()) {
            float currentOffset = leftOffset + Utils.calcTextWidth(paint, maxValue);
            float start;

            for (IndexLabel label : labels) {
                start = currentOffset + spaceBetweenLabel;
                paint.setColor(label.color);
                canvas.drawText(label.text, start, yPos, paint);
                // Example: leftOffset 10, top label width 40 and first label width 20 start the
                // first label at 55 and the next at 80.
                currentOffset = start + Utils.calcTextWidth(paint, label.text);
            }
        } else {
            chartLabelView.refreshContent(maxValue, labels);
        }
    }

}
