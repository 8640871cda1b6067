/*
 * Extends the candlestick renderer so that highlights are drawn as a crosshair. For each highlight
 * on a candle set, it draws a vertical line through the full y range at the entry's x index. When
 * the entry carries QuoteData, it also draws a date label on the bottom edge of the content area.
 * When horizontal highlight lines are enabled, it adds a line at the touch height and labels that
 * height's left-axis value at the left edge. Line and label colours are read from the theme on
 * every draw.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;

import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.theme.ThemeConfig;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.CandleDataProvider;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class KlineChartRender extends CandleStickChartRenderer {
    public KlineChartRender(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        // This runs after super, so it replaces whatever high/low value renderer the parent
        // constructor installed.
        this.mHighAndLowValueRender = new KlineHighAndLowValueRender(viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (mChart.getCandleData() == null) {
            return;
        }
        for (int i = 0; i < indices.length; i++) {
            int xIndex = indices[i].getXIndex(); // get the x-position
            DataSet dataSet = mChart.getData().getDataSetByIndex(indices[i]
                    .getDataSetIndex());
            // A missing or non-candle set ends the whole method, so later highlights in the array
            // are not drawn either.
            if (dataSet == null || !(dataSet instanceof CandleDataSet))
                return;
            CandleDataSet set = (CandleDataSet) dataSet;

            if (set != null && set.isHighlightEnabled()) {
                mHighLightRender.setLineColor(ThemeConfig.themeConfig.highLight.lineColor);
                mHighLightRender.setIndextBgColor(ThemeConfig.themeConfig.highLight.labelBgColor);
                mHighLightRender.setIndexTextColor(ThemeConfig.themeConfig.highLight.labelTextColor);

                CandleEntry e = set.getEntryForXIndex(xIndex);
                if (e != null) {
                    Highlight highlight = indices[i];
                    float xPos = xIndex;
                    float highH = mChart.getContentRect().height();
                    // Touch height is measured from the highlight's top and clamped to the content
                    // height. For example, screenY 500 with top 100 gives 400, which is cut to 350
                    // if the content rect is 350 high.
                    float yPos = highlight.getScreenY() - highlight.getTop();
                    if (yPos > highH) {
                        yPos = highH;
                    } else if (yPos < 0) {
                        yPos = 0;
                    }
                    float yChartMin = mChart.getYChartMin();
                    float yChartMax = mChart.getYChartMax();

                    // These are the vertical line's endpoints in value space, (x, yMax) to (x,
                    // yMin). pointValuesToPixel converts them in place, so values[0] becomes the
                    // pixel x that the date label uses below.
                    float[] values = new float[4];
                    values[0] = xPos;
                    values[1] = yChartMax;
                    values[2] = xPos;
                    values[3] = yChartMin;
                    mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(values);
                    mHighLightRender.drawLines(c, values);
                    if (e.getData() != null && e.getData() instanceof QuoteData) {
                        QuoteData data = (QuoteData) e.getData();
                        String time = data.tradeDate.toString("yyyy/MM/dd");
                        float timeWidth = mHighLightRender.getIndexBgWidth(time);
                        // The date is centred on the line and then kept inside the content area.
                        // With line x 20 and label width 80, the left edge is max(0, -20) = 0.
                        float left = Math.min(Math.max(0, values[0] - timeWidth / 2f), mViewPortHandler.contentRight() - timeWidth);
                        mHighLightRender.drawIndex(c, time, left, mViewPortHandler.contentBottom());
                    }
                    if (isDrawHighlightHorizontalLine(indices[i])) {
                        float[] horizontalLine = new float[4];
                        horizontalLine[0] = 0;
                        horizontalLine[1] = yPos;
                        horizontalLine[2] = mChart.getContentRect().width();
                        horizontalLine[3] = yPos;
                        mHighLightRender.drawLines(c, horizontalLine);
                        float[] xy = new float[]{values[0], yPos};
                        // Turns the touch pixel back into a value on the left axis, whatever axis
                        // the set depends on, to produce the label text.
                        mChart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(xy);

                        /*画左边Y轴上高亮指标*/
                        String value = mChart.getTransformer(YAxis.AxisDependency.LEFT).formatYValue(xy[1]);
                        // Shifts the label up by half its box height so it is centred on the
                        // horizontal line.
                        mHighLightRender.drawIndex(c, value, 0, yPos - mHighLightRender.mHighLightIndexRectHight / 2f);
                    }
                }
            }
        }
    }
}
