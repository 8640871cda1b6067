package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): draws the x values under (or over) the
 * content at their x index, leaving out empty values and those that would come nearer to the last
 * drawn label than the axis's space between labels; the grid lines go through the drawn labels.
 */
public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Takes the x values and measures the longest (xValMaximumLength characters). Data of the 3.x
     * fork has no x values: the axis keeps those the chart gave it (setxValues).
     */
    public void computeAxis(float xValMaximumLength, List<String> xValues) {
        if (xValues.isEmpty() && !mXAxis.getValues().isEmpty()) {
            xValues = mXAxis.getValues();
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        String longest = "";
        for (String value : xValues) {
            if (value != null && value.length() >= (int) xValMaximumLength) {
                longest = value;
                break;
            }
        }
        mXAxis.mLabelWidth = Utils.calcTextWidth(mAxisLabelPaint, longest);
        mXAxis.mLabelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        mXAxis.setValues(xValues);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        float yOffset = mXAxis.getYOffset();
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        switch (mXAxis.getPosition()) {
            case TOP:
                drawLabels(c, mViewPortHandler.offsetTop() - yOffset);
                break;
            case BOTTOM:
                drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.mLabelHeight + yOffset);
                break;
            case TOP_INSIDE:
                drawLabels(c, mViewPortHandler.offsetTop() + yOffset + mXAxis.mLabelHeight);
                break;
            case BOTTOM_INSIDE:
                drawLabels(c, mViewPortHandler.contentBottom() - yOffset);
                break;
            default:
                drawLabels(c, mViewPortHandler.offsetTop() - yOffset);
                drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.mLabelHeight + yOffset);
                break;
        }
    }

    /**
     * Draws the labels in view with their baseline at pos, each kept inside the content's width.
     * It goes through the 3.x form (the labels' top at pos, an anchor), which the stock charts'
     * renderers override.
     */
    protected void drawLabels(Canvas c, float pos) {
        drawLabels(c, pos - mXAxis.mLabelHeight, MPPointF.getInstance(0.5f, 0f));
    }

    /** 3.x: the labels with their top at pos. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        List<String> values = mXAxis.getValues();
        for (float[] label : labelPositions()) {
            c.drawText(values.get((int) label[0]), label[1], pos + mXAxis.mLabelHeight, mAxisLabelPaint);
        }
    }

    /** 3.x: one label, its top at y, placed at x by the paint's alignment (the labels are not rotated). */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        c.drawText(formattedLabel, x, y - metrics.ascent, mAxisLabelPaint);
    }

    /** (x index, pixel x of the label, pixel x of the index) of each label to draw. */
    protected List<float[]> labelPositions() {
        List<float[]> positions = new ArrayList<>();
        List<String> values = mXAxis.getValues();
        if (values.isEmpty()) {
            return positions;
        }
        float[] bounds = {mViewPortHandler.contentLeft(), 0f, mViewPortHandler.contentRight(), 0f};
        mTrans.pixelsToValue(bounds);
        int first = Math.max(0, (int) Math.ceil(bounds[0]));
        int last = Math.min(values.size() - 1, (int) Math.floor(bounds[2]));
        float space = mXAxis.getSpaceBetweenLabels() * Utils.calcTextWidth(mAxisLabelPaint, "0");
        float lastRight = -Float.MAX_VALUE;
        for (int i = first; i <= last; i++) {
            String value = values.get(i);
            if (value == null || value.isEmpty()) {
                continue;
            }
            float[] pt = {i, 0f};
            mTrans.pointValuesToPixel(pt);
            float half = Utils.calcTextWidth(mAxisLabelPaint, value) / 2f;
            float x = Math.max(mViewPortHandler.contentLeft() + half, Math.min(pt[0], mViewPortHandler.contentRight() - half));
            if (x - half < lastRight + space) {
                continue;
            }
            positions.add(new float[]{i, x, pt[0]});
            lastRight = x + half;
        }
        return positions;
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        XAxis.XAxisPosition position = mXAxis.getPosition();
        if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.TOP_INSIDE
                || position == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
        }
        if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTTOM_INSIDE
                || position == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    /** Vertical grid lines through the labels that are drawn. */
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        for (float[] label : labelPositions()) {
            c.drawLine(label[2], mViewPortHandler.contentTop(), label[2], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }
}
