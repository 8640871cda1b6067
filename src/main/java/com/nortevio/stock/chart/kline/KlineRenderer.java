package com.nortevio.stock.chart.kline;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The K-line chart's renderer: the candles and index lines in the chart's draw order, the candles
 * through KlineCandleStickRenderer, which adds the DK index's buy/sell marks and the KP signals.
 */
public class KlineRenderer extends CombinedChartRenderer {

    public KlineRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        for (int i = 0; i < mRenderers.size(); i++) {
            if (mRenderers.get(i) instanceof CandleStickChartRenderer) {
                mRenderers.set(i, new KlineCandleStickRenderer(chart, animator, viewPortHandler));
            }
        }
    }
}
