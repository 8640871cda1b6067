/*
 * Builds the volume bar pane that goes with the intraday chart. Bars come from the current index
 * line and always span the full data list, with the x values being plain sequence numbers. setData
 * posts its work to the shared handler and notifies only after a non-empty list. The timer axis
 * and stored fields are inherited from AvgChartAdapter.
 */
package com.nortevio.chart.view.adapter;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.util.ThreadHandler;
import com.nortevio.logutil.YtxLog;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;

import java.util.ArrayList;
import java.util.List;

public class AvgVolumeChartAdapter extends AvgChartAdapter {


    @Override
    public CombinedData buildChartData() {
        List<QuoteData> data = getData();
        IndexLine indexLine = IndexFactory.getIndexLine(getCategoryId(), getCurrentIndex());
        // Bars are built over the full list and against the inherited timer axis, in the same way
        // the intraday line chart builds its lines.
        BarData barData = ChartUtil.newBarData(indexLine.getLines(getCategoryId(), getCurrentLineType()),
                indexLine.getData(getCategoryId(), getCurrentLineType()),
                0, data.size(),
                true, getTimerAxis());
        if (!barData.getDataSets().isEmpty()) {
            // Applies 15% bar spacing only to the first data set; the guard skips it when the
            // index line produced no sets.
            barData.getDataSets().get(0).setBarSpacePercent(15);
        }
        barData.setHighlightEnabled(true);
        // The x labels are "0" to "n-1", one for each quote.
        CombinedData combinedData = new CombinedData(generateXVals(0, data.size()));
        combinedData.setData(barData);
        return combinedData;
    }

    @Override
    public void setData(final List<QuoteData> quoteDatas, final String categoryId, final LineType lineType) {
        ThreadHandler threadHandler = getThreadHandler();
        if (threadHandler == null) {
            return;
        }
        threadHandler.post(new ThreadHandler.WeakRunnable<AvgVolumeChartAdapter>(this) {
            @Override
            public void run() {
                try {
                    AvgVolumeChartAdapter chartAdapter = getTarget();
                    if (chartAdapter == null) {
                        return;
                    }
                    AvgVolumeChartAdapter.super.setData(quoteDatas, categoryId, lineType);
                    if (quoteDatas == null || quoteDatas.isEmpty()) {
                        return;
                    }
                    chartAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    YtxLog.errorWithThrowable(e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public CombinedData buildChartData(int startCount, int totalCount) {
        // Like the intraday chart, this ignores the requested window.
        return buildChartData();
    }

    /**
     * Produces totalCount minus startCount labels, and numbering always restarts at 0. For
     * example, (5, 8) gives "0", "1", "2".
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
