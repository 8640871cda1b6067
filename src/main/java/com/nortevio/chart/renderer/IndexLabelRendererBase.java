/*
 * Shared layout for index-label renderers. The constructor sets the paint from the left axis's
 * typeface and size and fixes the text baseline and left start from the viewport. A formatter's
 * digit count can be changed and reset to 2. getIndexLabelRenderer returns an IndexLabelRenderer
 * whatever chartTag is.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nortevio.chart.model.IndexLabel;
import com.nortevio.chart.view.ChartLabelView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class IndexLabelRendererBase {
    public abstract void drawData(Canvas canvas, List<IndexLabel> labels);

    protected static final int DEFAULT_DIGITS = 2;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float yPos;
    protected float topOffset;
    protected final static float spaceBetweenLabel = 5f;
    protected float leftOffset;
    protected final YAxis leftAxis;
    protected DefaultValueFormatter valueFormatter;

    protected ChartLabelView chartLabelView;

    public static IndexLabelRendererBase getIndexLabelRenderer(String chartTag, YAxis leftAxis, ViewPortHandler viewPortHandler) {
        return new IndexLabelRenderer(leftAxis, viewPortHandler);
    }

    /**
     * Changes the digits of the one formatter this renderer holds and returns through
     * getValueFormatter.
     */
    public void setFormatDigits(int digits) {
        valueFormatter.withDigits(digits);
    }

    public void resetFormatDigits() {
        valueFormatter.withDigits(DEFAULT_DIGITS);
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public IndexLabelRendererBase(YAxis leftAxis, ViewPortHandler viewPortHandler) {
        paint.setTypeface(leftAxis.getTypeface());
        paint.setTextSize(leftAxis.getTextSize());
        // Viewport offsets are read once here; later viewport changes do not move the labels.
        topOffset = viewPortHandler.offsetTop() + 10f;
        leftOffset = viewPortHandler.offsetLeft() + leftAxis.getXOffset();
        this.leftAxis = leftAxis;
        // Baseline sits at 0.8 of a text height below topOffset: topOffset 20 and height 10 give
        // 28.
        yPos = topOffset + Utils.calcTextHeight(paint, "A") * 2 / 2.5f;
        valueFormatter = new DefaultValueFormatter(DEFAULT_DIGITS);
    }

    /**
     * Returns topOffset plus one full text height, a point below the baseline at yPos.
     */
    public float getLabelBottomOffset() {
        // must not increase yPost here
        return topOffset + Utils.calcTextHeight(paint, "A");
    }

    public void setChartLabelView(ChartLabelView chartLabelView) {
        this.chartLabelView = chartLabelView;
    }

    public boolean chartLableEnable() {
        return chartLabelView != null;
    }
}
