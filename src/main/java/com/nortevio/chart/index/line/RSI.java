/*
 * Computes two RSI lines, for configured periods n and m, from close-to-close gains and losses.
 * Gains and losses are rebuilt for the whole list on each call. computeRSI then smooths them with
 * a running average per period over the requested range. Each period keeps its own LastAvg pair,
 * updated to the averages at the last non-quote bar, which seeds the first bar of a later partial
 * run.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * 相对强弱指数
 */
public class RSI extends LineBase{

    /**
     * Mutable holders let computeRSI write the seeds back; there is one gain/loss pair per period.
     */
    private LastAvg lastUpAvgN = new LastAvg();
    private LastAvg lastDownAvgN = new LastAvg();
    private LastAvg lastUpAvgM = new LastAvg();
    private LastAvg lastDownAvgM = new LastAvg();

    public RSI() {
        super(IndexFactory.getIndexConfig("RSI"));
    }

    @Override
    protected List<IndexLineData> computeIndexData(List<QuoteData> quoteDatas, int startIndex, int endIndex) {
        final int[] indexValues = getIndexConfig().getIndexValues();
        int n = indexValues[0];
        int m = indexValues[1];
        /**
         * 上涨值公式 MAX(close-REF(close, 1), 0)
         * IndexLineData[0]: 周期n的SMA
         * IndexLineData[1]: 周期m的SMA
         */
        float[] upData = new float[quoteDatas.size()];
        float[] downData = new float[quoteDatas.size()];
        // Filled for every bar from 0, so the seed average and each smoothing step can read
        // absolute bar indices, unlike the range-relative outputs.
        computeUpDown(upData, downData, quoteDatas);
        float[] lineDataN = computeRSI(quoteDatas, n, upData, downData, startIndex, endIndex, lastUpAvgN, lastDownAvgN, true);
        float[] lineDataM = computeRSI(quoteDatas, m, upData, downData, startIndex, endIndex, lastUpAvgM, lastDownAvgM, true);
        List<IndexLineData> ls = new ArrayList<>();
        ls.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[0], lineDataN, getIndexConfig().getIndexColor()[0]));
        ls.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[1], lineDataM, getIndexConfig().getIndexColor()[1]));
        return ls;
    }

    /**
     * 上涨值和下跌值
     */
    private void computeUpDown(float[] up, float[] down, List<QuoteData> rawData) {
        int size = rawData.size();
        for(int i=0; i < size; i++){
            // Bar 0 has no previous close, so both values are NaN.
            if(i==0){
                up[i] = Float.NaN;
                down[i] = Float.NaN;
                continue;
            }
            float curData = rawData.get(i).close;
            float preData = rawData.get(i - 1).close;
            // Gain is the rise in close and loss is the fall, each floored at 0; a move from 10 to
            // 12 gives gain 2 and loss 0.
            up[i] = Math.max((curData - preData) , 0);
            down[i] = Math.max((preData - curData) , 0);
        }
    }

    private float[] computeRSI(final List<QuoteData> rawData, int indexValue, float[] upData, float[] downData, int startIndex, int endIndex, LastAvg lastUpAvg, LastAvg lastDownAvg, boolean isSMA) {
        float[] smaUp = new float[endIndex - startIndex];
        float[] smaDown = new float[endIndex - startIndex];
        float[] datas = new float[endIndex - startIndex];
        int lastIndexOfNotQuotePrice = -1;
        for (int i = startIndex, j = 0; i < endIndex; i++, j++) {
            // Bars before index indexValue do not have a full set of changes yet and are NaN.
            if (i < indexValue) {
                smaUp[j] = Float.NaN;
                smaDown[j] = Float.NaN;
                datas[j] = Float.NaN;
                continue;
            }
            //初始化第一个SMA的是前n个值的均值, 用于计算后一个SMA
            if (i == indexValue) {
                // The first average, at bar indexValue, is the plain mean of changes 1 to
                // indexValue.
                smaUp[j] = computeAvg(upData,1, indexValue + 1, indexValue);
                smaDown[j] = computeAvg(downData,1, indexValue + 1, indexValue);
            }
            if (i >= indexValue + 1) {
                // The first bar of a range past the seed bar reads the saved LastAvg; later bars
                // read the previous slot.
                float lastSMAUp = i == startIndex && startIndex > indexValue ? lastUpAvg.value : smaUp[j - 1];
                float lastSMADown = i == startIndex && startIndex > indexValue ? lastDownAvg.value : smaDown[j - 1];

                // Smoothed as (change + prev·(N−1))/N.
                smaUp[j] = (upData[i] + lastSMAUp * (indexValue - 1)) / indexValue;
                smaDown[j] = (downData[i] + lastSMADown * (indexValue - 1)) / indexValue;
            }
            if(i>=indexValue) {
                // RSI = 100·gain average/(gain average + loss average), so averages 2 and 1 give
                // 66.7.
                datas[j] = 100 * smaUp[j] / (smaUp[j] + smaDown[j]);
            }
            if(!rawData.get(i).quotePrice){ //非报价的最后一个
                lastIndexOfNotQuotePrice = j;
            }
        }
        if (isSMA && lastIndexOfNotQuotePrice >= 0) {
            lastUpAvg.value = smaUp[lastIndexOfNotQuotePrice];
            lastDownAvg.value = smaDown[lastIndexOfNotQuotePrice];
        }
        return datas;
    }

    /**
     * Sums data from startIndex to endIndex−1, counting NaN as 0, and divides by oriIndex; values
     * 1, 0, 2, 0, 3, 0 over period 6 give 1.
     */
    private float computeAvg(float[] data, int startIndex, int endIndex, int oriIndex) {
        float sum = 0;
        while(startIndex < endIndex){
            sum += Float.isNaN(data[startIndex])?0:data[startIndex];
            startIndex++;
        }
        return sum/oriIndex;
    }

    @Override
    public String getIndexName() {
        return "RSI";
    }

    class LastAvg{
        public float value = Float.NaN;
    }
}
