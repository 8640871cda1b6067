/*
 * Draws a volume chart as one vertical line per bar entry of the first bar data set, plus
 * highlight lines and a value label. initBuffers must run first to create the buffer, sized at
 * four floats per value. drawData refeeds the buffer with the current entries on each call, then
 * draws only the segments inside the view port, coloring each one from the entry or from the set's
 * increase or decrease color. drawHighlighted draws a vertical line through each highlighted x
 * index. When the touch lies within the content height, it also draws a horizontal line with the
 * left-axis value at that height.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.VolumeBuffer;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.BarDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class VolumeChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;
    private VolumeBuffer mVolumeBuffer;


    public VolumeChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
    }

    /**
     * Leaves the buffer null when there is no bar data or no first set, which makes drawData
     * return without drawing.
     */
    @Override
    public void initBuffers() {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        BarDataSet dataSet        = barData.getDataSetByIndex(0);
        if (dataSet == null) {
            return;
        }
        Transformer transformer = mChart.getTransformer(dataSet.getAxisDependency());
        mVolumeBuffer = new VolumeBuffer(dataSet.getValueCount() * 4, transformer);
    }


    @Override
    public void drawData(Canvas c) {
        if (mVolumeBuffer == null
            || mVolumeBuffer.buffer == null) {
            return;
        }

        if (mVolumeBuffer.size() == 0) {
            return;
        }

        BarData barData = mChart.getBarData();
        BarDataSet dataSet  = barData.getDataSetByIndex(0);

        if (dataSet == null || dataSet.getEntryCount() == 0) {
            return;
        }
        List<BarEntry> yVals = dataSet.getYVals();
        // Refeeding on each draw picks up the current animation phase and transformer. Because
        // each entry takes four floats, the segment starting at buffer index i belongs to entry i
        // / 4.
        mVolumeBuffer.feed(yVals);
        int      i      = 0;
        for (; i < mVolumeBuffer.size(); i += 4) {
            // Segments left of the view port are skipped, and the loop stops at the first one
            // right of it, which relies on x growing with entry order. x1 and x2 are equal, so
            // either index gives the bar's x.
            if (!mViewPortHandler.isInBoundsLeft(mVolumeBuffer.buffer[i + 2])) {
                continue;
            }

            if (!mViewPortHandler.isInBoundsRight(mVolumeBuffer.buffer[i])) {
                break;
            }

            BarEntry  entry = yVals.get(i/4);

            // An entry's own color takes precedence. Otherwise a value above zero uses the
            // increase color, and zero or a negative value uses the decrease color, so a volume of
            // 0 is drawn in the decrease color.
            if(entry.getColor()!=null) {
                mRenderPaint.setColor(entry.getColor());
            }else {
                if (entry.getVal() > 0){
                    mRenderPaint.setColor(dataSet.getIncreaseColor());
                }else {
                    mRenderPaint.setColor(dataSet.getDecreaseColor());
                }
            }

            c.drawLine(
                mVolumeBuffer.buffer[i],
                mVolumeBuffer.buffer[i + 1],
                mVolumeBuffer.buffer[i + 2],
                mVolumeBuffer.buffer[i + 3],
                mRenderPaint);
        }
    }




    @Override
    public void drawValues(Canvas c) {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        int      count = barData.getDataSetCount();
        for (int i     = 0; i < indices.length; i++) {

            Highlight      high        = indices[i];
            int            xIndex      = high.getXIndex();
            int            dataSetIndex = high.getDataSetIndex();
            BarDataSet set         = mChart.getBarData().getDataSetByIndex(dataSetIndex);

            if (set == null) {
                continue;
            }
            if (!set.isHighlightEnabled()) {
                continue;
            }
            mHighLightRender.setLineColor(set.getHighLightColor());

            // Skips indices outside the animated range. With getXChartMax() 100, phaseX 0.5 and
            // two data sets, the limit is 100 * 0.5 / 2 = 25, so only x indices 0 to 24 pass.
            if (xIndex < 0 || xIndex >= mChart.getXChartMax() * mAnimator.getPhaseX() / count)
                continue;

            // current BarEntry
            BarEntry  e = mChart.getBarData().getDataSetByIndex(dataSetIndex).getEntryForXIndex(xIndex);

            if (e == null) {
                continue;
            }

            // Two points at the chart's max and min y form one vertical segment through the
            // highlighted index once they are converted to pixels.
            float[] pts = new float[]{
                xIndex,
                mChart.getYChartMax(),
                xIndex,
                mChart.getYChartMin()
            };

            Transformer trans = mChart.getTransformer(set.getAxisDependency());

            trans.pointValuesToPixel(pts);

            mHighLightRender.drawLines(c, pts);

            Highlight currHighlight = indices[i];

            float heightOffset = mChart.getContentRect().height();
            // Screen y relative to the highlight's top; it is used as the pixel y of both the
            // horizontal line and the label.
            float hlitY = currHighlight.getScreenY() - currHighlight.getTop();


            //画高亮水平线
            if (isDrawHighlightHorizontalLine(currHighlight)) {
                float[] opts =
                    new float[] { 0, hlitY, mChart.getContentRect().width(), hlitY};
                mHighLightRender.drawLines(c, opts);

                //拿到真实数据值
                float[] fs = new float[] { pts[0],  hlitY};
                // The pixel y is converted back in place into a left-axis value, and that value is
                // formatted as the label text.
                mChart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(fs);
                String           formattedValue =
                    mChart.getTransformer(YAxis.AxisDependency.LEFT)
                          .formatYValue(fs[1]);

                // The label box is drawn at the left edge, shifted up by half the box height so
                // that it is centered on the horizontal line.
                mHighLightRender.drawIndex(c, formattedValue, 0, hlitY - mHighLightRender.mHighLightIndexRectHight / 2);
            }




        }
    }

    @Override
    public void release() {

    }

    /**
     * True when the touch y lies between the top and the top plus the content height, widened by
     * HIGHTLIGHT_SLOP on both sides. For a top of 100 and a content height of 300, a slop of 10
     * would accept 90 to 410.
     */
    protected boolean isDrawHighlightHorizontalLine(Highlight high) {
        float minHighlightLineY = high.getTop();
        float maxHighlightLineY = high.getTop() + mViewPortHandler.contentHeight();
        return high.getScreenY() >= minHighlightLineY - Highlight.HIGHTLIGHT_SLOP
            && high.getScreenY() <= maxHighlightLineY + Highlight.HIGHTLIGHT_SLOP;

    }

    @Override
    public float xDistanceBetweenData() {
        return 0;
    }
}
