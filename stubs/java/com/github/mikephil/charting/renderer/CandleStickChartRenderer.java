package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.BarLineScatterCandleDataProvider;
import com.github.mikephil.charting.interfaces.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): draws candles (a high-low line through
 * a body from open to close) or, for a BOLL set, open-high-low-close bars; and labels the highest
 * high and lowest low in view through mHighAndLowValueRender. The 3.x fork's subclasses draw
 * themselves through its members: the x bounds in view, value and highlight drawing.
 */
public class CandleStickChartRenderer extends DataRenderer {

    /** Room left free on each side of a candle body, as a fraction of one x index. */

    protected CandleDataProvider mChart;
    protected HighAndLowValueRender mHighAndLowValueRender;
    /** 3.x: the entries of the data set being drawn that are in view. */
    protected XBounds mXBounds = new XBounds();
    /** The fork: the height of a highlight's boxed label. */
    protected float mHighLightIndexRectHight;

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHighAndLowValueRender = new HighAndLowValueRender();
        mHighLightIndexRectHight = mHighLightRender.mHighLightIndexRectHight;
    }

    /**
     * 3.x: the positions in a data set of the first and last entry in view (with the one that is
     * partly in view at each edge), and the count between them as far as the animation has come.
     */
    protected class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(BarLineScatterCandleDataProvider chart, IBarLineScatterCandleBubbleDataSet<?> dataSet) {
            int lowest = chart.getLowestVisibleXIndex();
            int highest = chart.getHighestVisibleXIndex();
            min = 0;
            max = dataSet.getEntryCount() - 1;
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                float x = dataSet.getEntryForIndex(i).getX();
                if (x <= lowest) {
                    min = i;
                }
                if (x >= highest) {
                    max = i;
                    break;
                }
            }
            range = (int) ((max - min) * mAnimator.getPhaseX());
        }
    }

    /** 3.x: whether the entry is one the animation has reached. */
    protected boolean isInBoundsX(Entry e, IBarLineScatterCandleBubbleDataSet<?> set) {
        return e != null && set.getEntryIndex(e) < set.getEntryCount() * mAnimator.getPhaseX();
    }

    /** 3.x: whether values are drawn at all, that is while fewer entries than the limit (times the zoom) are there. */
    protected boolean isDrawingValuesAllowed(BarLineScatterCandleDataProvider chart) {
        return chart.getData().getEntryCount() < chart.getMaxVisibleCount() * mViewPortHandler.getScaleX();
    }

    protected boolean shouldDrawValues(IBarLineScatterCandleBubbleDataSet<?> set) {
        return set.isVisible() && (set.isDrawValuesEnabled() || set.isDrawIconsEnabled());
    }

    /** 3.x: the highlight's crosshair; a NaN coordinate leaves its line out. */
    protected void drawHighlightLines(Canvas c, float x, float y, IBarLineScatterCandleBubbleDataSet<?> set) {
        mHighLightRender.setLineColor(set.getHighLightColor());
        if (!Float.isNaN(x)) {
            mHighLightRender.drawLines(c, new float[]{x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom()});
        }
        if (!Float.isNaN(y)) {
            mHighLightRender.drawLines(c, new float[]{mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y});
        }
    }

    /** The fork: a highlight's label in a box of the set's label colours, its top left at (x, y). */
    protected void drawTextWidthBg(Canvas c, String text, float x, float y, IBarLineScatterCandleBubbleDataSet<?> set) {
        mHighLightRender.setIndextBgColor(set.getHighlightLabelBgColor());
        mHighLightRender.setIndexTextColor(set.getHighlightLabelColor());
        mHighLightRender.drawIndex(c, text, x, y);
    }

    /** The fork: the highlight's x label under the content. */
    protected void drawBottomTextWidthBg(Canvas c, String text, float x, float y, IBarLineScatterCandleBubbleDataSet<?> set) {
        drawTextWidthBg(c, text, x, y, set);
    }

    protected float getIndexBgWidth(String text) {
        return mHighLightRender.getIndexBgWidth(text);
    }

    protected float getBottomTextWidth(String text) {
        return mHighLightRender.getIndexBgWidth(text);
    }

    /** The fork: whether the entry lies in the content's left half (its labels then go to its right). */
    protected boolean isLeft(Entry e) {
        float[] pt = {e.getX(), 0f};
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pt);
        return pt[0] < (mViewPortHandler.contentLeft() + mViewPortHandler.contentRight()) / 2f;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null) {
            return;
        }
        calcXBounds(mChart, 1);
        for (CandleDataSet set : candleData.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            for (int i = 0; i < count; i++) {
                CandleEntry e = set.getYVals().get(i);
                if (e.getXIndex() >= mMinX && e.getXIndex() <= mMaxX) {
                    drawCandle(c, set, e, trans);
                }
            }
        }
    }

    private void drawCandle(Canvas c, CandleDataSet set, CandleEntry e, Transformer trans) {
        float phaseY = mAnimator.getPhaseY();
        float x = e.getXIndex();
        float half = 0.5f - set.getBarSpace();
        float[] pts = {x, e.getHigh() * phaseY, x, e.getLow() * phaseY,
                x - half, e.getOpen() * phaseY, x + half, e.getClose() * phaseY};
        trans.pointValuesToPixel(pts);
        Paint.Style style;
        if (e.getClose() > e.getOpen()) {
            mRenderPaint.setColor(set.getIncreasingColor());
            style = set.getIncreasingPaintStyle();
        } else if (e.getClose() < e.getOpen()) {
            mRenderPaint.setColor(set.getDecreasingColor());
            style = set.getDecreasingPaintStyle();
        } else {
            mRenderPaint.setColor(set.getImmobileColor());
            style = Paint.Style.STROKE;
        }
        mRenderPaint.setStrokeWidth(set.getShadowWidth());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        if (set.isBoll()) {
            // high-low line, open to the left, close to the right
            c.drawLine(pts[0], pts[1], pts[2], pts[3], mRenderPaint);
            c.drawLine(pts[4], pts[5], pts[0], pts[5], mRenderPaint);
            c.drawLine(pts[0], pts[7], pts[6], pts[7], mRenderPaint);
            return;
        }
        float top = Math.min(pts[5], pts[7]);
        float bottom = Math.max(pts[5], pts[7]);
        // the high-low line stops at the body when the body is hollow
        if (style == Paint.Style.STROKE && bottom > top) {
            c.drawLine(pts[0], pts[1], pts[0], top, mRenderPaint);
            c.drawLine(pts[0], bottom, pts[2], pts[3], mRenderPaint);
        } else {
            c.drawLine(pts[0], pts[1], pts[2], pts[3], mRenderPaint);
        }
        if (!set.isShowCandleBar()) {
            return;
        }
        if (bottom - top < 1f) {
            c.drawLine(pts[4], top, pts[6], top, mRenderPaint);
        } else {
            mRenderPaint.setStyle(style);
            c.drawRect(pts[4], top, pts[6], bottom, mRenderPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null || candleData.getYValCount() >= mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) {
            return;
        }
        float lift = Utils.convertDpToPixel(3f);
        for (CandleDataSet set : candleData.getDataSets()) {
            if (!set.isDrawValuesEnabled() || !set.isVisible()) {
                continue;
            }
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (CandleEntry e : set.getYVals()) {
                float[] pt = {e.getXIndex(), e.getHigh()};
                trans.pointValuesToPixel(pt);
                if (!mViewPortHandler.isInBoundsLeft(pt[0]) || !mViewPortHandler.isInBoundsRight(pt[0])) {
                    continue;
                }
                String text = set.getValueFormatter().getFormattedValue(e.getHigh(), e, mViewPortHandler);
                c.drawText(text, pt[0], pt[1] - lift, mValuePaint);
            }
        }
    }

    /** Labels the highest high and the lowest low in view, with the set's value formatter. */
    @Override
    public void drawExtras(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null) {
            return;
        }
        calcXBounds(mChart, 0);
        for (CandleDataSet set : candleData.getDataSets()) {
            if (!set.isVisible() || !set.isDrawHighAndLowValue()) {
                continue;
            }
            CandleEntry highest = null;
            CandleEntry lowest = null;
            for (CandleEntry e : set.getYVals()) {
                if (e.getXIndex() < mMinX || e.getXIndex() > mMaxX) {
                    continue;
                }
                if (highest == null || e.getHigh() > highest.getHigh()) {
                    highest = e;
                }
                if (lowest == null || e.getLow() < lowest.getLow()) {
                    lowest = e;
                }
            }
            if (highest == null) {
                continue;
            }
            float[] pts = {highest.getXIndex(), highest.getHigh(), lowest.getXIndex(), lowest.getLow()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
            // The value renderer centres its text on half the x it is given.
            mHighAndLowValueRender.drawHighValue(c,
                    set.getValueFormatter().getFormattedValue(highest.getHigh(), highest, mViewPortHandler), pts[0] * 2f, pts[1]);
            mHighAndLowValueRender.drawLowValue(c,
                    set.getValueFormatter().getFormattedValue(lowest.getLow(), lowest, mViewPortHandler), pts[2] * 2f, pts[3]);
        }
    }

    /** A crosshair through the close of each highlighted candle. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null) {
            return;
        }
        for (Highlight high : indices) {
            CandleDataSet set = candleData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            CandleEntry e = set.getEntryForXIndexWithNull(high.getXIndex());
            if (e == null) {
                continue;
            }
            drawCrosshair(c, mChart.getTransformer(set.getAxisDependency()), set.getHighLightColor(), e.getXIndex(), e.getClose());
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
