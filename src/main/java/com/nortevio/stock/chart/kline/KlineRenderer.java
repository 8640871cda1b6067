package com.nortevio.stock.chart.kline;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.view.KlineChartView;
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter;

/**
 * The K-line chart's renderer: the candles and index lines in the chart's draw order, then under
 * the DK index the day's buy and sell flags (B under the candle, S over it) of the bars that carry
 * one.
 */
public class KlineRenderer extends CombinedChartRenderer {
    private final Paint flagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KlineRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        flagPaint.setTextAlign(Paint.Align.CENTER);
        flagPaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);
        CandleData candleData = mChart.getCandleData();
        // The flags are the DK index: shown only while the K-line's adapter is on it.
        if (candleData == null || !(mChart instanceof KlineChartView)
                || !(((KlineChartView<?>) mChart).getAdapter() instanceof CandleChartAdapter)
                || !((CandleChartAdapter) ((KlineChartView<?>) mChart).getAdapter()).isDk()) {
            return;
        }
        float textHeight = Utils.calcTextHeight(flagPaint, "B");
        for (CandleDataSet set : candleData.getDataSets()) {
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (CandleEntry e : set.getYVals()) {
                if (!(e.getData() instanceof QuoteData)) {
                    continue;
                }
                String bs = ((QuoteData) e.getData()).bs;
                boolean buy = "B".equals(bs);
                if (!buy && !"S".equals(bs)) {
                    continue;
                }
                float[] pt = {e.getX(), buy ? e.getLow() : e.getHigh()};
                trans.pointValuesToPixel(pt);
                if (!mViewPortHandler.isInBoundsLeft(pt[0]) || !mViewPortHandler.isInBoundsRight(pt[0])) {
                    continue;
                }
                flagPaint.setColor(buy ? ThemeConfig.current.baseStyle.buyColor : ThemeConfig.current.baseStyle.sellColor);
                c.drawText(bs, pt[0], buy ? pt[1] + textHeight * 1.6f : pt[1] - textHeight * 0.6f, flagPaint);
            }
        }
    }
}
