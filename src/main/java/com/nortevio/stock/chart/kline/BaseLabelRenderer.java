/*
 * Base for drawing indicator labels in a row at the top of a chart panel. The constructor computes
 * the row's position once, from the viewport and the axis. create returns an
 * IndicatorLabelRenderer in every case, and subclasses draw with the shared paint at
 * labelBaseline. getValueFormatter chooses a volume formatter for "VOL" and a two-decimal
 * formatter otherwise.
 */
package com.nortevio.stock.chart.kline;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nortevio.stock.chart.formatter.VolumeFormatter;
import com.nortevio.stock.chart.model.IndexLabel;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class BaseLabelRenderer {
    protected Paint paint;
    protected float labelTop;
    protected float labelLeft;
    protected float labelRight;
    protected float labelBaseline;
    protected final YAxis axis;
    protected static final float LABEL_SPACING = 15f;
    protected static final int DECIMAL_DIGITS = 2;

    protected DefaultValueFormatter valueFormatter;
    protected VolumeFormatter volumeFormatter = new VolumeFormatter();
    protected String indexName;

    public BaseLabelRenderer(String indexName, YAxis axis, ViewPortHandler viewPortHandler) {
        this.indexName = indexName;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(axis.getTypeface());
        paint.setTextSize(Utils.convertDpToPixel(11));
        // These positions come from the viewport at construction, and nothing here recomputes them
        // later.
        this.labelTop = viewPortHandler.offsetTop() + 10;
        this.labelLeft = viewPortHandler.offsetLeft() + axis.getXOffset();
        this.axis = axis;
        this.labelRight = viewPortHandler.contentRight();
        // The baseline is the top plus the height of a capital letter at the 11dp text size.
        this.labelBaseline = labelTop + Utils.calcTextHeight(paint, "A");
        valueFormatter = new DefaultValueFormatter(DECIMAL_DIGITS);
    }

    public static BaseLabelRenderer create(String indexName, YAxis axis, ViewPortHandler viewPortHandler) {
        return new IndicatorLabelRenderer(indexName, axis, viewPortHandler);
    }

    public abstract void drawIndicatorLabels(Canvas canvas, List<IndexLabel> labels);

    public DefaultValueFormatter getValueFormatter(String indexName, String unit) {
        // Every "VOL" call shares one VolumeFormatter whose unit is overwritten on each call.
        if ("VOL".equals(indexName)) {
            volumeFormatter.setUnit(unit);
            return volumeFormatter;
        }
        return valueFormatter;
    }

    /**
     * Matches labelBaseline as long as the paint's text size is unchanged.
     */
    public float getLabelBottom() {
        return labelTop + Utils.calcTextHeight(paint, "A");
    }
}
