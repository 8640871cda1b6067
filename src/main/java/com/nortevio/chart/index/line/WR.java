/*
 * Computes Williams %R lines, one per configured period, from high, low and close prices over a
 * bar range, and keeps no state between calls.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 威廉指标
 */
public class WR extends LineBase{

    public WR() {
        super(IndexFactory.getIndexConfig("WR"));
    }

    @Override
    protected List<IndexLineData> computeIndexData(List<QuoteData> quoteDatas, int startIndex, int endIndex) {
        final int[] indexValues = getIndexConfig().getIndexValues();
        List<IndexLineData> lineData = new ArrayList<>(indexValues.length);
        for(int i = 0; i < indexValues.length; i++){
            lineData.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[i], computeWR(quoteDatas, indexValues[i], startIndex, endIndex), getIndexConfig().getIndexColor()[i]));
        }
        return lineData;
    }

    /**
     * For each bar with a full window of wrN bars ending at it, the value is (highest high −
     * close)/(highest high − lowest low)·100, and earlier bars are NaN. Example: high 20, low 10
     * and close 14 give 60.
     */
    public static float[] computeWR(List<QuoteData> quoteDatas, int wrN, int startIndex, int endIndex) {
        float[] datas = new float[endIndex - startIndex];
        int j = 0;
        for(int i = startIndex; i < quoteDatas.size(); i++, j++){
            if(i<wrN-1){
                datas[j] = Float.NaN;
                continue;
            }
            // subList is end-exclusive, so i + 1 includes the current bar in the window.
            List<QuoteData> wrItem = quoteDatas.subList(i - wrN + 1, i + 1);
            float maxMin[] = getCycleHighAndLow(wrItem);
            datas[j] = (maxMin[0] - quoteDatas.get(i).close) / (maxMin[0] - maxMin[1]) * 100;
        }
        return datas;
    }

    /**
     * Sorts copies of the highs and lows to take the largest high and the smallest low, and
     * returns them as {high, low}.
     */
    private static float[] getCycleHighAndLow(List<QuoteData> wrItem) {
        if (wrItem == null) {
            return null;
        }
        float[] highData = new float[wrItem.size()];
        float[] lowData = new float[wrItem.size()];

        for (int i = 0; i < wrItem.size(); i++) {
            highData[i] = wrItem.get(i).high;
            lowData[i] = wrItem.get(i).low;
        }

        Arrays.sort(highData);
        Arrays.sort(lowData);

        float[] maxMin = {highData[wrItem.size() - 1], lowData[0]};
        return maxMin;
    }


    @Override
    public String getIndexName() {
        return "WR";
    }
}
