/*
 * Produces a single volume line that copies each bar's volume over the requested range and keeps
 * no seeds, so a partial run needs nothing from earlier calls.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

public class VOLUME extends LineBase{

    public VOLUME() {
        super(IndexFactory.getIndexConfig("VOLUME"));
    }

    @Override
    protected List<IndexLineData> computeIndexData(List<QuoteData> quoteDatas, int startIndex, int endIndex) {
        // subList makes position 0 of the result bar startIndex, which matches the offset LineBase
        // uses when merging.
        float[] tempLineData = pickAttribute(quoteDatas.subList(startIndex, endIndex), new Function<QuoteData, Float>() {
            @Override
            public Float apply(final QuoteData data) {
                return data.volume;
            }
        });
        List<IndexLineData> volumeLineData = new ArrayList<IndexLineData>(1);
        volumeLineData.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[0], tempLineData, getIndexConfig().getIndexColor()[0], true));
        return volumeLineData;
    }

    /**
     * Maps each element of the given list through function into a float array of the same length.
     */
    public static float[] pickAttribute(List<QuoteData> quoteDatas, Function<QuoteData, Float> function) {
        float[] tempLineData = new float[quoteDatas.size()];
        for(int i=0; i<tempLineData.length; i++){
            tempLineData[i] = function.apply(quoteDatas.get(i));
        }
        return tempLineData;
    }


    @Override
    public String getIndexName() {
        return "VOLUME";
    }
}
