package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.CandleEntry;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): candles' data set. */
public interface ICandleDataSet extends IBarLineScatterCandleBubbleDataSet<CandleEntry> {
    int getIncreasingColor();

    int getDecreasingColor();

    /** The fork: the nearest entry at or before x whose value is a number. */
    CandleEntry getFirstNotNaNEntryForXValue(float xValue);
}
