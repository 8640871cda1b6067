/*
 * Draws indicator labels right-aligned in one row. It walks the list from last to first, so the
 * final label sits rightmost and each earlier one goes to its left.
 */
package com.nortevio.stock.chart.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.nortevio.stock.chart.model.IndexLabel;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class IndicatorLabelRenderer extends BaseLabelRenderer {

    public IndicatorLabelRenderer(String indexName, YAxis axis, ViewPortHandler viewPortHandler) {
        super(indexName, axis, viewPortHandler);
    }

    @Override
    public void drawIndicatorLabels(Canvas canvas, List<IndexLabel> labels) {
        float left;
        // "AVG" leaves 45dp free at the right edge; every other indicator leaves 5dp.
        if ("AVG".equals(indexName)) {
            left = labelRight - Utils.convertDpToPixel(45);
        } else {
            left = labelRight - Utils.convertDpToPixel(5);
        }
        float right = left;
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = labels.size() - 1; i >= 0; i--) {
            IndexLabel label = labels.get(i);
            // Labels whose text is exactly "MA" are skipped and take no space.
            if (isMaLabel(label.text)) {
                continue;
            }
            // Each label steps left by the spacing and is drawn with its right edge at that x,
            // then the cursor moves left past its width. Example: from x 500, a 40px label ends at
            // 485 and the next one ends at 430.
            right = right - LABEL_SPACING;
            setLabelColor(label);
            canvas.drawText(label.text, right, labelBaseline, paint);
            right = right - Utils.calcTextWidth(paint, label.text);
        }
    }

    private void setLabelColor(IndexLabel label) {
        // Labels starting with "价格" use a fixed grey instead of their own color.
        if (label.text.startsWith("价格")) {
            paint.setColor(Color.parseColor("#666666"));
        } else {
            paint.setColor(label.color);
        }
    }

    private boolean isMaLabel(String label) {
        return !TextUtils.isEmpty(label) && label.equals("MA");
    }
}
