package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): candles. */
public class CandleData extends BarLineScatterCandleBubbleData<CandleDataSet> {

    public CandleData(List<String> xVals, CandleDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    /** The 3.x fork's candles without x values (positions are the entries' x). */
    public CandleData() {
        super(null, null);
    }

    public CandleData(CandleDataSet dataSet) {
        this(null, dataSet);
    }
}
