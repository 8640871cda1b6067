/*
 * Replaces the library's value-based x axis with fixed columns: columns() grid lines, at least
 * two, spaced evenly from the content's left edge to its right. drawLabels maps each chosen
 * column's pixel x back to a bar index through the transformer and prints that bar's date, shifted
 * so the label stays inside the content. updateStyle only sets the colours; they take effect at
 * the chart's next draw.
 */
package com.nortevio.stock.chart.kline;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.nortevio.stock.chart.theme.ThemeConfig;

import java.util.List;

/**
 * The K-line chart's x axis: the axis's grid lines split the content evenly, and under each one the
 * date of the bar there (the first and last labels kept inside the content).
 */
public class KlineXAxisRenderer extends XAxisRenderer {

    public KlineXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    /** Takes the theme's axis colours again. */
    public void updateStyle() {
        ThemeConfig.LineChartStyle style = ThemeConfig.current.lineChartStyle;
        mXAxis.setTextColor(style.textColor);
        mXAxis.setGridColor(style.gridColor);
    }

    private int columns() {
        // At least two, so the divisor in columnX is never zero.
        return Math.max(2, mXAxis.getGridLines());
    }

    private float columnX(int i) {
        // With the content from 0 to 300 and five columns, the lines fall at 0, 75, 150, 225 and
        // 300.
        return mViewPortHandler.contentLeft() + mViewPortHandler.contentWidth() * i / (columns() - 1);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        for (int i = 0; i < columns(); i++) {
            c.drawLine(columnX(i), mViewPortHandler.contentTop(), columnX(i), mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        List<String> values = mXAxis.getValues();
        if (values.isEmpty()) {
            return;
        }
        // The step is half the gaps when there are more than two gaps, else 1: five columns label
        // 0, 2 and 4, and four columns label every one.
        for (int i = 0; i < columns(); i += columns() - 1 > 2 ? (columns() - 1) / 2 : 1) {
            float[] pt = {columnX(i), 0f};
            mTrans.pixelsToValue(pt);
            // Rounded to the nearest bar and clamped to the list, so a column past the data shows
            // the first or last date.
            int index = Math.max(0, Math.min(values.size() - 1, Math.round(pt[0])));
            String label = values.get(index);
            // Columns whose bar has no date get no label.
            if (label == null || label.isEmpty()) {
                continue;
            }
            float half = Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
            // A label 40 pixels wide at the left edge is centred at contentLeft + 20, so it does
            // not run past the content.
            float x = Math.max(mViewPortHandler.contentLeft() + half, Math.min(columnX(i), mViewPortHandler.contentRight() - half));
            mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
            drawLabel(c, label, x, pos, anchor, 0f);
        }
    }
}
