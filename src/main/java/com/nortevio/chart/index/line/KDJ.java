/*
 * Computes the three KDJ stochastic lines for bars startIndex to endIndex−1 of the quote list. It
 * uses three configured periods: the RSV window, the K smoothing and the D smoothing. Each bar's
 * RSV feeds a running smoothed K, K feeds a running smoothed D, and J is derived from both. The
 * fields lastK and lastD carry K and D from the last non-quote bar of one call into the next, so a
 * later partial run that starts past bar 0 continues the series instead of restarting from 50.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

public class KDJ extends LineBase{

    /**
     * Seed for the first bar of a partial run; stays NaN until a call has covered at least one
     * non-quote bar.
     */
    private float lastK = Float.NaN;
    private float lastD = Float.NaN;

    public KDJ() {
        super(IndexFactory.getIndexConfig("KDJ"));
    }

    @Override
    protected List<IndexLineData> computeIndexData(List<QuoteData> quoteDatas, int startIndex, int endIndex) {
        final int[] indexValues = getIndexConfig().getIndexValues();
        final int indexValue1 = indexValues[0];
        final int indexValue2 = indexValues[1];
        final int indexValue3 = indexValues[2];

        // All arrays are relative to startIndex: slot j holds bar startIndex + j.
        float[] rsvArr = new float[endIndex - startIndex];
        float[] kArr = new float[endIndex - startIndex];
        float[] dArr = new float[endIndex - startIndex];
        float[] jArr = new float[endIndex - startIndex];
        int lastIndexOfNotQuotePrice = -1;

        for (int i = startIndex, j = 0; i < endIndex; i++, j++) {
            // The first two absolute bars start at 50 on every line; bar 1 then gets a real RSV
            // and K.
            if (i < 2) {
                rsvArr[j] = 50;
                kArr[j] = 50;
                dArr[j] = 50;
                jArr[j] = 50;
            }
            // Local seeds default to 50 and shadow the fields; only the first bar of a run
            // starting past bar 0 reads the saved field values.
            float lastK = 50;
            float lastD = 50;
            if (i >= 1) {
                rsvArr[j] = computeRSV(quoteDatas, i, indexValue1);
            }
            if (i == startIndex && startIndex >= 1) {
                lastK = this.lastK;
                lastD = this.lastD;
            }else{
                if(i != 0){
                    lastK = kArr[j - 1];
                    lastD = dArr[j - 1];
                }
            }
            // K = SMA(RSV, previous K, period2); with period 3, RSV 80 and previous K 50 this
            // gives (80 + 2·50)/3 = 60.
            if (i == 1) {
                kArr[j] = computeSMA(rsvArr[j], 50, indexValue2);
            } else if (i > 1) {
                kArr[j] = computeSMA(rsvArr[j], lastK, indexValue2);
            }
            if (i == 2) {
                dArr[j] = computeSMA(kArr[j], lastK, indexValue3);
            } else if (i > 2) {
                dArr[j] = computeSMA(kArr[j], lastD, indexValue3);
            }
            if (i >= 2) {
                // J = 3K − 2D, so K 60 and D 55 give 70.
                jArr[j] = 3 * kArr[j] - 2  *dArr[j];
            }

            // Tracks the last bar not marked quotePrice; its K and D become the seeds, because
            // LineBase restarts the next partial run at the first trailing quote bar.
            if (!quoteDatas.get(i).quotePrice) {//非报价的最后一个
                lastIndexOfNotQuotePrice = j;
            }
        }

        List<IndexLineData> indexLines = new ArrayList<>(indexValues.length);
        indexLines.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[0], kArr, getIndexConfig().getIndexColor()[0]));
        indexLines.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[1], dArr, getIndexConfig().getIndexColor()[1]));
        indexLines.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[2], jArr, getIndexConfig().getIndexColor()[2]));

        if (lastIndexOfNotQuotePrice >= 0) {
            this.lastK = kArr[lastIndexOfNotQuotePrice];
            this.lastD = dArr[lastIndexOfNotQuotePrice];
        }
        return indexLines;
    }

    /**
     * Raw stochastic value of a bar over a window of indexValue1 bars ending at it: (close −
     * lowest low)/(highest high − lowest low)·100. Bars before a full window, and flat windows,
     * return 50, which also avoids dividing by zero. Example: low 10, high 14, close 12 gives 50.
     */
    private float computeRSV(List<QuoteData> rawDatas, int index, int indexValue1) {
        if (index <= indexValue1 - 1) {
            return 50;
        }
        float maxPrice = rawDatas.get(index).high;
        float minPrice = rawDatas.get(index).low;

        // Pre-increment starts at index − indexValue1 + 1, so together with the current bar the
        // window holds exactly indexValue1 bars; period 9 at bar 10 scans bars 2 to 9 plus bar 10.
        for (int i = index - indexValue1; ++i < index; ) {
            maxPrice = Math.max(rawDatas.get(i).high, maxPrice);
            minPrice = Math.min(rawDatas.get(i).low, minPrice);
        }

        if (maxPrice == minPrice) {
            return 50;
        }

        return (rawDatas.get(index).close - minPrice) / (maxPrice - minPrice) * 100;
    }


    /**
     * Weighted smoothing (x + (n−1)·prev)/n, which gives the new value a weight of 1/n.
     */
    private float computeSMA(float curRsv, float lastK, float indexValue2) {
        return (curRsv + (indexValue2 - 1) * lastK) / indexValue2;
    }

    @Override
    public String getIndexName() {
        return "KDJ";
    }
}
