/*
 * Draws each visible line set directly on the canvas: drawData strokes and fills paths built from
 * visiblePixels, drawExtras places circles from the per-set buffers that initBuffers makes, and
 * drawValues writes value texts above the points. MPAndroidChart draws lines into a bitmap first
 * and can draw cubic curves, but this stub always joins the points with straight segments.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.CircleBuffer;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): draws lines through their entries in
 * view, their fills down to the bottom of the content, their circles and their values.
 */
public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;
    /** One buffer per data set of the line data, made by initBuffers. */
    protected CircleBuffer[] mCircleBuffers = new CircleBuffer[0];

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
    }

    @Override
    public void initBuffers() {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        mCircleBuffers = new CircleBuffer[lineData.getDataSetCount()];
        for (int i = 0; i < mCircleBuffers.length; i++) {
            mCircleBuffers[i] = new CircleBuffer(lineData.getDataSetByIndex(i).getEntryCount() * 2);
        }
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (LineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, LineDataSet set) {
        float[] pts = visiblePixels(set);
        if (pts.length < 2) {
            return;
        }
        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            line.lineTo(pts[i], pts[i + 1]);
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            // The fill always closes at the content's bottom, whereas MPAndroidChart asks the
            // set's fill formatter for the fill line position.
            float bottom = mViewPortHandler.contentBottom();
            fill.lineTo(pts[pts.length - 2], bottom);
            fill.lineTo(pts[0], bottom);
            fill.close();
            if (set.getFillDrawable() != null) {
                RenderUtil.drawFilledPath(c, fill, set.getFillDrawable(), mViewPortHandler);
            } else {
                // This stub fills with the line colour at a fixed alpha of 85 and ignores the
                // set's own fill colour and fill alpha, which MPAndroidChart uses.
                RenderUtil.drawFilledPath(c, fill, set.getColor(), 85, mRenderPaint);
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setPathEffect(set.getDashPathEffect());
        c.drawPath(line, mRenderPaint);
        mRenderPaint.setPathEffect(null);
    }

    /**
     * Positions [from, to) of the entries in view, with one more on each side so the line runs to
     * the edges.
     */
    protected int[] visibleRange(LineDataSet set) {
        calcXBounds(mChart, 1);
        int from = Math.max(set.getEntryIndex(set.getEntryForXIndex(mMinX, DataSet.Rounding.DOWN)), 0);
        int to = Math.min(set.getEntryIndex(set.getEntryForXIndex(mMaxX, DataSet.Rounding.UP)) + 1, set.getEntryCount());
        return new int[]{from, to};
    }

    protected float[] visiblePixels(LineDataSet set) {
        int[] range = visibleRange(set);
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        return trans.generateTransformedValuesLine(set.getYVals(), mAnimator.getPhaseX(), mAnimator.getPhaseY(), range[0], range[1]);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null || lineData.getYValCount() >= mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) {
            return;
        }
        for (LineDataSet set : lineData.getDataSets()) {
            if (!set.isDrawValuesEnabled() || !set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            applyValueTextStyle(set);
            int from = visibleRange(set)[0];
            float[] pts = visiblePixels(set);
            float lift = (set.isDrawCirclesEnabled() ? set.getCircleSize() : 0f) + Utils.convertDpToPixel(3f);
            for (int i = 0; i < pts.length; i += 2) {
                Entry e = set.getYVals().get(from + i / 2);
                String text = set.getValueFormatter().getFormattedValue(e.getVal(), e, mViewPortHandler);
                c.drawText(text, pts[i], pts[i + 1] - lift, mValuePaint);
            }
        }
    }

    /** Draws the circles of the sets that have them, through the circle buffers. */
    @Override
    public void drawExtras(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < lineData.getDataSetCount() && i < mCircleBuffers.length; i++) {
            LineDataSet set = lineData.getDataSetByIndex(i);
            if (!set.isDrawCirclesEnabled() || !set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            int[] range = visibleRange(set);
            CircleBuffer buffer = mCircleBuffers[i];
            buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
            buffer.limitFrom(range[0]);
            buffer.limitTo(range[1]);
            buffer.feed(set.getYVals());
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(buffer.buffer);
            mCirclePaintInner.setColor(set.getCircleHoleColor());
            int count = Math.min((range[1] - range[0]) * 2, buffer.size());
            for (int j = 0; j < count; j += 2) {
                mRenderPaint.setColor(set.getCircleColor(range[0] + j / 2));
                c.drawCircle(buffer.buffer[j], buffer.buffer[j + 1], set.getCircleSize(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    c.drawCircle(buffer.buffer[j], buffer.buffer[j + 1], set.getCircleSize() / 2f, mCirclePaintInner);
                }
            }
        }
    }

    /** A crosshair through each highlighted entry. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (Highlight high : indices) {
            LineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXIndexWithNull(high.getXIndex());
            if (e == null) {
                continue;
            }
            drawCrosshair(c, mChart.getTransformer(set.getAxisDependency()), set.getHighLightColor(), e.getXIndex(), e.getVal());
        }
    }

    /**
     * Empty in this stub, whereas MPAndroidChart recycles its drawing bitmap here.
     */
    @Override
    public void release() {
    }

    @Override
    public float xDistanceBetweenData() {
        return xDistance(mChart.getTransformer(YAxis.AxisDependency.LEFT));
    }
}
