/*
 * Supplies the volume bars beneath the intraday chart. setData stores the quotes under source
 * "VOLUME", and buildChartData reads them back from the cache as bars using the configured bar
 * width. Axis sizing and labels are inherited from AvgChartAdapter2. This setData does not change
 * intervalMinutes, so labels keep the 180-minute default even for futures.
 */
package com.nortevio.stock.chart.view.adapter;

import android.content.Context;
import android.util.Log;

import com.nortevio.stock.chart.cache.ChartCache;
import com.nortevio.stock.chart.cache.ChartCaches;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;

import java.util.List;

public class AvgVolumeChartAdapter2 extends AvgChartAdapter2 {

    /**
     * Stays 0 until setBarWidth is called; it is passed unchanged to buildBarData.
     */
    private float barWidth;

    public AvgVolumeChartAdapter2(Context context) {
        super(context);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    @Override
    public void setData(List<QuoteData> data, CategoryInfo category, LineType lineType) {
        setData(data, category, lineType, "VOLUME", FQType.BFQ);
    }

    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return new CombinedData();
        }
        long start = System.currentTimeMillis();
        ChartCache cache = ChartCaches.getCache(getCategoryId(), getSourceType());
        int size = quoteDatas.size();
        // Bars cover the whole cached range from 0 to the size of quoteDatas.
        BarData barData = ChartUtil2.buildBarData(cache.getQuotes(getCategoryId(), getLineType(), getFqType()), cache.getPreQuotes(getCategoryId(), getLineType(), getFqType()), true, barWidth, 0, size);
        barData.setHighlightEnabled(true);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(barData);
        long end = System.currentTimeMillis();
        Log.i("TAG", "AvgVolumnChartAdapter----buildChartData: "+ (end - start));
        return combinedData;
    }

    @Override
    public CombinedData getChartData(int start, int end) {
        return buildChartData();
    }


}
