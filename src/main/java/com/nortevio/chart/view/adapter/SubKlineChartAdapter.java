/*
 * Builds the secondary K-line pane, with both bars and lines drawn from the current index line
 * over the same window. The line layer takes highlights when it has any values, and the bar layer
 * takes them otherwise. For "BOLL", candles from the stored quotes are drawn in a single color
 * underneath. Until a window is set, the pane covers the whole data list.
 */
package com.nortevio.chart.view.adapter;

import android.graphics.Color;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.ChartUtil;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;
import java.util.List;

public class SubKlineChartAdapter extends BaseKlineChartAdapter {

    @Override
    public int getEndIndex() {
        int endIndex = super.getEndIndex();
        if (endIndex == -1) {
            List<QuoteData> data = getData();
            return data == null ? 0 : data.size();
        }
        return endIndex;
    }

    @Override
    public CombinedData buildChartData() {
        int start = getStartIndex();
        int total = getEndIndex();

        IndexLine indexLine = IndexFactory.getIndexLine(getCategoryId(), getCurrentIndex());

        // Both layers come from the same index line; an index can fill the bars, the lines, or
        // both.
        BarData barData = ChartUtil.newBarData(indexLine.getLines(getCategoryId(), getCurrentLineType()),
                indexLine.getData(getCategoryId(), getCurrentLineType()),
                start,
                total,
                false,
                null);

        LineData lineData = ChartUtil.newLineData(indexLine.getLines(getCategoryId(), getCurrentLineType()),
                indexLine.getData(getCategoryId(), getCurrentLineType()),
                start, total, null);
        // Only one layer takes highlights. For example, a bar-only index has no line values, so
        // its bars become highlightable.
        if (lineData != null && lineData.getYValCount() > 0) {
            barData.setHighlightEnabled(false);
            lineData.setHighlightEnabled(true);
        } else {
            barData.setHighlightEnabled(true);
            lineData.setHighlightEnabled(false);
        }

        CombinedData combinedData = new CombinedData(generateXVals(start, total));
        // For "BOLL", adds candles for the same window with high/low labels off, all three colors
        // set to one value and highlights off.
        if (getCurrentIndex().equals("BOLL")) {
            CandleData candleData = ChartUtil.newCandleData(getData(), getCurrentLineType(), start, total);
            if(candleData != null) {
                candleData.getDataSets().get(0).setIsBoll(true);
                candleData.getDataSets().get(0).setDrawHighAndLowValue(false);
                candleData.getDataSets().get(0).setDecreasingColor(Color.parseColor("#115e9f"));
                candleData.getDataSets().get(0).setIncreasingColor(Color.parseColor("#115e9f"));
                candleData.getDataSets().get(0).setImmobileColor(Color.parseColor("#115e9f"));
                candleData.setHighlightEnabled(false);
                combinedData.setData(candleData);
            }
        }
        // The bar and line layers are added after any candles, so they are set on every path.
        combinedData.setData(barData);
        combinedData.setData(lineData);
        return combinedData;
    }

    /**
     * Labels restart at 0 for each window. For example, (40, 43) gives "0", "1", "2".
     */
    protected List<String> generateXVals(int startCount, int totalCount) {
        List<String> xVals = new ArrayList<>();
        int y = 0;
        for (int c = startCount; c < totalCount; c++) {
            xVals.add(String.valueOf(y));
            y++;
        }
        return xVals;
    }
}
