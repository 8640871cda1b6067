/*
 * Computes moving averages of close prices, one line per configured period, over a bar range. The
 * static computeIndexData keeps a running sum, which computeSumToIndex rebuilds for a range
 * starting past bar 0, so a partial run needs no saved state. Bars before a full period are NaN.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * 均线
 */
public class MA extends LineBase{

    public MA() {
        super(IndexFactory.getIndexConfig("MA"));
    }

    @Override
    protected List<IndexLineData> computeIndexData(List<QuoteData> quoteDatas, int startIndex, int endIndex) {
        final int[] indexValues = getIndexConfig().getIndexValues();
        List<IndexLineData> lineData = new ArrayList<>(indexValues.length);
        for(int i = 0; i < indexValues.length; i++){
            lineData.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[i], computeIndexData(quoteDatas, indexValues[i], startIndex, endIndex), getIndexConfig().getIndexColor()[i]));
        }
        return lineData;
    }

    /**
     * 均线算法
     * @param quoteDatas 原始数据
     */
    public static float[] computeIndexData(List<QuoteData> quoteDatas, int atr, int startIndex, int endIndex) {
        float[] datas = new float[endIndex - startIndex];
        int index = 0;
        // For a range starting at bar s, the sum is seeded with the closes of bars s−atr to s−1,
        // or from bar 0 when fewer bars exist.
        float sum = startIndex > 0 ? computeSumToIndex(quoteDatas, startIndex, atr) : 0; //计算出之前的前n个数的sum
        while (startIndex < endIndex) {
            sum = sum + quoteDatas.get(startIndex).close;
            if(startIndex < atr - 1){ //在第n日之前
                datas[index] = Float.NaN;
            }else {//在第n日之后
                // Adding the new close and dropping the one atr bars back keeps the sum over
                // exactly atr bars. Example: with atr 5 and a start at bar 7, the seed holds
                // closes 2–6; adding 7 and dropping 2 averages closes 3–7.
                int deleteIndex = startIndex - atr; //得到将要删除的index
                if (deleteIndex >= 0) { //startIndex到达atr的长度,减去之前的数据
                    sum = sum - quoteDatas.get(deleteIndex).close;
                }
                datas[index] = sum/atr;
            }
            startIndex++;
            index++;
        }
        return datas;
    }

    private static float computeSumToIndex(List<QuoteData> quoteDatas, int index, int atr) {
        if(index == 0){
            return quoteDatas.get(0).close;
        }
        int start = Math.max(index - atr, 0);
        float sum = 0;
        for(int i = start; i < index; i++){
            sum = sum + quoteDatas.get(i).close;
        }
        return sum;
    }

    @Override
    public String getIndexName() {
        return "MA";
    }
}
