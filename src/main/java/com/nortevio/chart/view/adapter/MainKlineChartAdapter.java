/*
 * Builds the main K-line pane, with candles for the visible window and the current index lines
 * over them. Both cover the same start and end range. Candles accept highlights and the index
 * lines do not. When no candle data can be built for the window, the result is null.
 */
package com.nortevio.chart.view.adapter;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.ChartUtil;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import java.util.List;

public class MainKlineChartAdapter extends BaseKlineChartAdapter {
    /**
     * Two fixed decimal places for candle values; unlike the intraday formatter, it is not
     * adjusted per category.
     */
    private DefaultValueFormatter candleDataValueFormatter = new DefaultValueFormatter(2);

    @Override
    public CombinedData buildChartData() {
        List<QuoteData> data = getData();
        int start = getStartIndex();
        // Used as the exclusive end and is -1 until a window is set.
        int total = getEndIndex();
        IndexLine indexLine = IndexFactory.getIndexLine(getCategoryId(), getCurrentIndex());

        CandleData candleData = ChartUtil.newCandleData(data, getCurrentLineType(), start, total);
        if (candleData == null) {
            return null;
        }
        candleData.setValueFormatter(candleDataValueFormatter);
        candleData.setHighlightEnabled(true);

        // Passes no timer axis, so the lines follow bar positions rather than trading minutes.
        LineData lineData = ChartUtil.newLineData(indexLine.getLines(getCategoryId(), getCurrentLineType()),
                indexLine.getData(getCategoryId(), getCurrentLineType()),
                start, total,
                null);
        lineData.setHighlightEnabled(false);

        // Candle x values become the shared axis for both layers.
        CombinedData combinedData = new CombinedData(candleData.getXVals());
        combinedData.setData(candleData);
        combinedData.setData(lineData);
        return combinedData;
    }

}
