/*
 * Draws every visible entry as its own rectangle, then value labels and highlight lines; unlike
 * MPAndroidChart, it fills no bar buffers in initBuffers, draws no bar shadows and leaves no group
 * space between data sets.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.BarDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): draws bars from 0 to their value,
 * centred on their x index and as wide as one index less the set's bar space.
 */
public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        calcXBounds(mChart, 1);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : barData.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float half = (Float.isNaN(barData.getBarWidth()) ? 1f - set.getBarSpace() : barData.getBarWidth()) / 2f;
            int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            for (int i = 0; i < count; i++) {
                BarEntry e = set.getYVals().get(i);
                if (e.getXIndex() < mMinX || e.getXIndex() > mMaxX) {
                    continue;
                }
                float[] rect = {e.getXIndex() - half, e.getVal() * mAnimator.getPhaseY(), e.getXIndex() + half, 0f};
                trans.pointValuesToPixel(rect);
                mRenderPaint.setColor(barColor(set, e));
                mRenderPaint.setStyle(e.getPaintStyle() != null ? e.getPaintStyle() : Paint.Style.FILL);
                c.drawRect(rect[0], Math.min(rect[1], rect[3]), rect[2], Math.max(rect[1], rect[3]), mRenderPaint);
            }
        }
    }

    /** The bar's own colour, else the increase colour above zero and the decrease colour otherwise. */
    protected int barColor(BarDataSet set, BarEntry e) {
        if (e.getColor() != null) {
            return e.getColor();
        }
        return e.getVal() > 0 ? set.getIncreaseColor() : set.getDecreaseColor();
    }

    @Override
    public void drawValues(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null || barData.getYValCount() >= mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) {
            return;
        }
        // Every label sits 3 dp above its value's point, negative values included; MPAndroidChart
        // offsets labels by 4.5 dp and puts a negative value's label below its bar.
        float lift = Utils.convertDpToPixel(3f);
        for (BarDataSet set : barData.getDataSets()) {
            if (!set.isDrawValuesEnabled() || !set.isVisible()) {
                continue;
            }
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (BarEntry e : set.getYVals()) {
                float[] pt = {e.getXIndex(), e.getVal()};
                trans.pointValuesToPixel(pt);
                if (!mViewPortHandler.isInBoundsLeft(pt[0]) || !mViewPortHandler.isInBoundsRight(pt[0])) {
                    continue;
                }
                String text = set.getValueFormatter().getFormattedValue(e.getVal(), e, mViewPortHandler);
                c.drawText(text, pt[0], pt[1] - lift, mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    /** A vertical line over the whole content at each highlighted bar. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        for (Highlight high : indices) {
            BarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled() || set.getEntryForXIndexWithNull(high.getXIndex()) == null) {
                continue;
            }
            float[] pt = {high.getXIndex(), 0f};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
            mHighLightRender.setLineColor(set.getHighLightColor());
            mHighLightRender.drawLines(c, new float[]{pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom()});
        }
    }

    @Override
    public void release() {
    }

    @Override
    public float xDistanceBetweenData() {
        return xDistance(mChart.getTransformer(YAxis.AxisDependency.LEFT));
    }
}
