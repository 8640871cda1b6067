/*
 * Computes the label values for an axis range and draws them, along with grid lines, the axis line
 * and limit lines, all placed in pixels through mTrans. computeAxis must run before the render
 * methods, because they read mEntries and mEntryCount.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): spreads the axis's label values evenly
 * over its range and draws them beside (or inside) the content, with grid lines, the axis line and
 * the limit lines.
 */
public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mYAxis = yAxis;
    }

    /** Computes the label values for the axis range from yMin to yMax. */
    public void computeAxis(float yMin, float yMax) {
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        computeAxisValues(yMin, yMax);
    }

    /**
     * mEntryCount values from min to max, both included (from the custom label bounds instead when
     * the axis has them), and the decimals their step needs.
     */
    protected void computeAxisValues(float min, float max) {
        if (mYAxis.hasCustomLabelMinMax()) {
            min = mYAxis.getCustomLabelMin();
            max = mYAxis.getCustomLabelMax();
        }
        int count = mYAxis.getLabelCount();
        // Labels are always spread evenly from min to max with both ends included: for example,
        // min 0, max 100 and count 5 give 0, 25, 50, 75 and 100 with 0 decimals. MPAndroidChart
        // instead rounds the step to a round interval unless its labels are forced.
        float step = (max - min) / (count - 1);
        mYAxis.mEntryCount = count;
        mYAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mYAxis.mEntries[i] = min + step * i;
        }
        double magnitude = Math.abs(step);
        mYAxis.mDecimals = magnitude > 0 && magnitude < 1 ? (int) Math.ceil(-Math.log10(magnitude)) : 0;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            positions[i * 2 + 1] = mYAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(positions);
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        float xOffset = mYAxis.getXOffset();
        float yOffset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
        boolean inside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        float x;
        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            mAxisLabelPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = inside ? mViewPortHandler.offsetLeft() + xOffset : mViewPortHandler.offsetLeft() - xOffset;
        } else {
            mAxisLabelPaint.setTextAlign(inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = inside ? mViewPortHandler.contentRight() - xOffset : mViewPortHandler.contentRight() + xOffset;
        }
        drawYLabels(c, x, positions, yOffset);
    }

    /**
     * Draws label i with its baseline offset below its pixel y; labels inside the content are kept
     * within its top and bottom.
     */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        boolean inside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "A");
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            if (!mYAxis.isDrawTopYLabelEntryEnabled() && i == mYAxis.mEntryCount - 1) {
                return;
            }
            float y = positions[i * 2 + 1] + offset;
            if (inside) {
                y = Math.min(Math.max(y, mViewPortHandler.contentTop() + textHeight), mViewPortHandler.contentBottom() - 1f);
            }
            c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, y, mAxisLabelPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    /** A horizontal line at each label value. */
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
        float[] position = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            position[1] = mYAxis.mEntries[i];
            mTrans.pointValuesToPixel(position);
            c.drawLine(mViewPortHandler.contentLeft(), position[1], mViewPortHandler.contentRight(), position[1], mGridPaint);
        }
    }

    /** Each limit line across the content, with its label left-centred or right-above. */
    public void renderLimitLines(Canvas c) {
        for (LimitLine limitLine : mYAxis.getLimitLines()) {
            if (!limitLine.isEnabled()) {
                continue;
            }
            float[] pt = {0f, limitLine.getLimit()};
            mTrans.pointValuesToPixel(pt);
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(limitLine.getLineColor());
            mLimitLinePaint.setStrokeWidth(limitLine.getLineWidth());
            mLimitLinePaint.setPathEffect(limitLine.getDashPathEffect());
            Path path = new Path();
            path.moveTo(mViewPortHandler.contentLeft(), pt[1]);
            path.lineTo(mViewPortHandler.contentRight(), pt[1]);
            c.drawPath(path, mLimitLinePaint);

            String label = limitLine.getLabel();
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            mLimitLinePaint.setStyle(Paint.Style.FILL);
            mLimitLinePaint.setPathEffect(null);
            mLimitLinePaint.setColor(limitLine.getTextColor());
            mLimitLinePaint.setTypeface(limitLine.getTypeface());
            mLimitLinePaint.setTextSize(limitLine.getTextSize());
            if (limitLine.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_CENTER) {
                mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                float y = pt[1] + Utils.calcTextHeight(mLimitLinePaint, label) / 2f + limitLine.getTextYOffset();
                c.drawText(label, mViewPortHandler.contentLeft() + limitLine.getTextXOffset(), y, mLimitLinePaint);
            } else {
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, mViewPortHandler.contentRight() - limitLine.getTextXOffset(),
                        pt[1] - limitLine.getTextYOffset(), mLimitLinePaint);
            }
        }
    }
}
