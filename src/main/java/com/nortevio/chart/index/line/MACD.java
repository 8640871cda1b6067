/*
 * Computes MACD lines from close prices. These are a fast EMA and a slow EMA, their difference
 * (X), a signal EMA of X (DEA), and a histogram of twice X minus DEA. Each EMA over a partial
 * range continues from a seed saved by the previous call. lastAX, lastBX and lastDEA hold the
 * values at the last bar before the trailing quote bars, which is where LineBase restarts the next
 * partial run.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

public class MACD extends LineBase {
    /**
     * Seeds for the fast EMA, the slow EMA and DEA; they stay NaN until a call covers a non-quote
     * bar.
     */
    private float lastAX = Float.NaN;
    private float lastBX = Float.NaN;
    private float lastDEA = Float.NaN;

    public MACD() {
        super(IndexFactory.getIndexConfig("MACD"));
    }

    @Override
    protected List<IndexLineData> computeIndexData(List<QuoteData> quoteDatas, int startIndex, int endIndex) {
        // An empty range returns null, which LineBase treats as nothing to merge.
        if (startIndex == endIndex) {
            return null;
        }
        final int[] indexValues = getIndexConfig().getIndexValues();
        // source is relative to startIndex; a null quote contributes 0.
        float[] source = pickAttribute(quoteDatas, startIndex, endIndex, new Function<QuoteData, Float>() {
            @Override
            public Float apply(QuoteData quoteData) {
                if (quoteData == null) {
                    return 0f;
                } else {
                    return quoteData.close;
                }
            }
        });

        final int indexValue1 = indexValues[0];
        final int indexValue2 = indexValues[1];
        final int indexValue3 = indexValues[2];
        // Periods: indexValues[0] sets the fast EMA, indexValues[2] the slow EMA, and
        // indexValues[1] the DEA.
        float[] A = computeEMA(source, indexValue1, startIndex, endIndex, lastAX);
        float[] B = computeEMA(source, indexValue3, startIndex, endIndex, lastBX);
        float[] X = transform(A, B, new Functional<Float, Float, Float>() {
            @Override
            public Float apply(Float f1, Float f2) {
                return f1 - f2;
            }
        });
        float[] DEA = computeEMA(X, indexValue2, startIndex, endIndex, lastDEA);
        float[] MACD = transform(X, DEA, new Functional<Float, Float, Float>() {
            @Override
            public Float apply(Float f1, Float f2) {
                return 2 * (f1 - f2);
            }
        });

        // Lines come back as DEA, X, then the histogram; LineBase merges by position, so this
        // order must stay the same across calls.
        List<IndexLineData> indexLines = new ArrayList<>(3);
        indexLines.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[0], DEA, getIndexConfig().getIndexColor()[0]));
        indexLines.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[1], X, getIndexConfig().getIndexColor()[1]));
        IndexLineData macdLineData = new IndexLineData(getIndexName(), getIndexConfig().getLineName()[2], MACD, getIndexConfig().getIndexColor()[2], true);
        indexLines.add(macdLineData);

        int quotePriceCount = 0;
        // Counts only the trailing run of quote bars in the range.
        for(int i = endIndex-1; i >= startIndex; i--){
            if(quoteDatas.get(i).quotePrice){
                quotePriceCount ++;
            } else {
                break;
            }
        }
        // If every bar in the range is a quote bar, this index is negative and the previous seeds
        // are kept.
        int lastIndexOfNotQuotePrice = A.length - 1 - quotePriceCount;
        if (lastIndexOfNotQuotePrice >= 0) {
            this.lastAX = A[lastIndexOfNotQuotePrice];
            this.lastBX = B[lastIndexOfNotQuotePrice];
            this.lastDEA = DEA[lastIndexOfNotQuotePrice];
        }
        return indexLines;
    }

    /**
     * 从quoteDatas中获取某个属性的所有value
     */
    private float[] pickAttribute(List<QuoteData> quoteDatas, int startIndex, int endIndex, Function<QuoteData, Float> function) {
        float[] tempLineData;
        tempLineData = new float[endIndex - startIndex];
        int index = 0;
        while (startIndex < endIndex) {
            tempLineData[index++] = function.apply(quoteDatas.get(startIndex++));
        }
        return tempLineData;
    }

    /**
     * 计算EMA
     * EMA(N)=[2*C+(N-1)*EMA']/(N+1)
     * EMA`表示上一时刻的EMA数值
     * @param lastEMA 上一次计算出的EMA
     */
    private float[] computeEMA(float[] source, int ewmN, int startIndex, int endIndex, float lastEMA) {
        float ewmA = getMultiplier(ewmN);
        float[] result = new float[endIndex - startIndex];
        int index = 0;
        while (startIndex < endIndex) {
            if (startIndex == 0) {
                result[index] = source[index];
            } else {
                float lastEwm = index == 0 ? lastEMA : result[index - 1];
                result[index] = (source[index] - lastEwm) * ewmA + lastEwm;
            }
            startIndex++;
            index++;
        }
        return result;
    }

    /**
     * 将一个函数应用到两个列表中
     */
    private float[] transform(float[] lifter1, float[] lifter2, Functional<Float, Float, Float> functional) {
        // Applies the function pairwise; lifter2 must be at least as long as lifter1.
        float[] result = new float[lifter1.length];

        for (int i = 0; i < result.length; i++) {
            result[i] = functional.apply(lifter1[i], lifter2[i]);

        }
        return result;
    }

    /**
     * 得到ema的乘积因子
     */
    private float getMultiplier(int n) {
        // Smoothing factor 2/(n+1), for example 2/13 when n = 12.
        return 2f / (n + 1f);
    }

    @Override
    public String getIndexName() {
        return "MACD";
    }

    /**
     * 自定义垂直元的接口
     */
    public interface Functional<F1, F2, T> {
        T apply(F1 lifted1, F2 lifted2);//将两个行为“元”进行组合操作
    }
}
