/*
 * Renders the crosshair for highlighted points on an intraday average line chart, using theme
 * colors. For each highlight it draws a vertical line across the full y range and an HH:mm label
 * from the entry's QuoteData at the content bottom. When the touch lies within the content's
 * vertical band, it also draws a horizontal line with the value labelled at both edges.
 * calcXBounds rounds the visible index range out to label-modulus boundaries.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;

import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.theme.ThemeConfig;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.BarLineScatterCandleDataProvider;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class AvgLineChartRenderer extends LineChartRenderer {

    public AvgLineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                                ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        // Theme colors are read once at construction; a renderer made before a theme change keeps
        // the old colors.
        mHighLightRender.setLineColor(ThemeConfig.themeConfig.highLight.lineColor);
        mHighLightRender.setIndextBgColor(ThemeConfig.themeConfig.highLight.labelBgColor);
        mHighLightRender.setIndexTextColor(ThemeConfig.themeConfig.highLight.labelTextColor);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (int i = 0; i < indices.length; i++) {

            // Data sets that are missing or have highlighting disabled are skipped, as are indices
            // with no entry.
            LineDataSet set = mChart.getLineData().getDataSetByIndex(indices[i].getDataSetIndex());

            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }

            int xIndex = indices[i].getXIndex(); // get the x-position
            Entry e = set.getEntryForXIndex(xIndex);

            if (e == null){
                continue;
            }
            // Skips points past the animated extent: with xChartMax 240 and phaseX 0.5, indices
            // above 120 get no crosshair.
            if (xIndex > mChart.getXChartMax() * mAnimator.getPhaseX())
                continue;

            Highlight h = indices[i];
            float width = mChart.getContentRect().width();
            // The touch y relative to the highlight's top serves both as the horizontal line's
            // pixel y and as the pixel read back into a value.
            float hLevel = h.getScreenY() - h.getTop();

            // The points (xIndex, yMax) and (xIndex, yMin) become the vertical line's pixel
            // endpoints; afterwards values[0] holds the pixel x of the index.
            final float[] values = new float[]{xIndex, mChart.getYChartMax(), xIndex,
                                    mChart.getYChartMin()};

            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(values);
            mHighLightRender.drawLines(c, values);

            if (e.getData() != null && e.getData() instanceof QuoteData) {
                QuoteData quoteData = (QuoteData) e.getData();
                String label = quoteData.tradeDate.toString("HH:mm");
                float labelW = mHighLightRender.getIndexBgWidth(label);
                // 不能超过左右边界
                float x = Math.min(Math.max(0, values[0] - labelW / 2), mViewPortHandler.contentRight() - labelW);
                mHighLightRender.drawIndex(c, label, x, mViewPortHandler.contentBottom());
            }

            if (isDrawHighlightHorizontalLine(h)) {
                final float[] horizontalLines = new float[]{0, hLevel,
                                    mChart.getContentRect().width(), hLevel};

                mHighLightRender.drawLines(c, horizontalLines);

                // The pixel is converted with the left axis transformer, and both side labels
                // format that same value, the right one with the right axis formatter.
                float[] valueLeftAndRight = new float[]{values[0], hLevel};

                mChart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(valueLeftAndRight);

                // leftIndex
                String leftIndexLabel = mChart.getTransformer(YAxis.AxisDependency.LEFT).formatYValue(valueLeftAndRight[1]);
                // Subtracting half the label rect height centres the label box vertically on the
                // line.
                mHighLightRender.drawIndex(c, leftIndexLabel, 0, hLevel - mHighLightRender.mHighLightIndexRectHight / 2);

                // rightIndex
                String rightIndexText = mChart.getTransformer(YAxis.AxisDependency.RIGHT).formatYValue(valueLeftAndRight[1]);
                // Right-aligns the label box against the content width.
                float rightIndexX = width - mHighLightRender.getIndexBgWidth(rightIndexText);
                mHighLightRender.drawIndex(c, rightIndexText, rightIndexX, hLevel - mHighLightRender.mHighLightIndexRectHight / 2);
            }
        }
    }

    @Override
    protected boolean isDrawHighlightHorizontalLine(Highlight h) {
        // True when screen y lies within [top - slop, top + contentHeight + slop].
        float top = h.getTop();
        float bottom = h.getTop() + mViewPortHandler.contentHeight();
        return h.getScreenY() >= top - Highlight.HIGHTLIGHT_SLOP
                    && h.getScreenY() <= bottom + Highlight.HIGHTLIGHT_SLOP;
    }

    @Override
    public void calcXBounds(BarLineScatterCandleDataProvider chart, int xAxisModulus) {

        int lowestVisibleXIndex = chart.getLowestVisibleXIndex();
        int highestVisibleXIndex = chart.getHighestVisibleXIndex();

        // Example with modulus 30: lowest 45 gives quotient 1 and remainder 15, so minX = 30.
        // Lowest 60 divides evenly, so startMinus = 30 and minX = 30. Highest 100 gives 3*30 + 30
        // = 120, which is capped to 100.
        int quotient = lowestVisibleXIndex / xAxisModulus;
        int startMinus = lowestVisibleXIndex % xAxisModulus == 0 ? xAxisModulus : 0;
        mMinX = Math.max(quotient * xAxisModulus - startMinus, 0);
        quotient = highestVisibleXIndex / xAxisModulus;
        mMaxX = Math.min(quotient * xAxisModulus + xAxisModulus, highestVisibleXIndex);
    }

}
