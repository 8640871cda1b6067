/*
 * Draws a pie in onDraw, starting at the top and going clockwise: each slice sweeps its entry's
 * absolute value over the sum of all absolute values, with optional value text and a white centre
 * hole.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): a pie. Slices run
 * clockwise from the top, one colour each, with their values (as percents of the whole where
 * usePercentValues) written in the middle of each slice; an optional hole in the centre.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    /**
     * Only stored in this stub, so the pie never turns by touch, unlike MPAndroidChart, where this
     * lets the user rotate it.
     */
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTap = true;
    private Paint mSlicePaint;
    private Paint mValuePaint;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void calcMinMax() {
    }

    @Override
    protected void calculateOffsets() {
    }

    /**
     * Always null in this stub, so a tap never highlights a slice, unlike MPAndroidChart, which
     * finds the slice under the point.
     */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        return null;
    }

    @Override
    public float getYChartMin() {
        return 0;
    }

    @Override
    public float getYChartMax() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float total = 0;
        for (PieEntry e : set.getYVals()) {
            total += Math.abs(e.getValue());
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        mValuePaint.setTextSize(set.getValueTextSize());
        mValuePaint.setColor(set.getValueTextColor());
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getYVals().get(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            mSlicePaint.setStyle(Paint.Style.FILL);
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mSlicePaint);
            if (set.getSliceSpace() > 0 && set.getEntryCount() > 1) {
                mSlicePaint.setStyle(Paint.Style.STROKE);
                mSlicePaint.setStrokeWidth(set.getSliceSpace());
                mSlicePaint.setColor(Color.WHITE);
                double edge = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(edge), cy + radius * (float) Math.sin(edge), mSlicePaint);
            }
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                String text = set.getPieValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler);
                double middle = Math.toRadians(angle + sweep / 2f);
                float distance = mDrawHole ? radius * 0.75f : radius * 0.6f;
                canvas.drawText(text, cx + distance * (float) Math.cos(middle),
                        cy + distance * (float) Math.sin(middle) + mValuePaint.getTextSize() / 3f, mValuePaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mSlicePaint.setStyle(Paint.Style.FILL);
            mSlicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, mSlicePaint);
        }
        drawDescription(canvas);
    }
}
