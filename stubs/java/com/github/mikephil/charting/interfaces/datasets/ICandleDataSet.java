package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleEntry;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): candles' data set. */
public interface ICandleDataSet extends IBarLineScatterCandleBubbleDataSet<CandleEntry> {
    int getIncreasingColor();

    int getDecreasingColor();

    int getNeutralColor();

    int getShadowColor();

    boolean getShadowColorSameAsCandle();

    Paint.Style getIncreasingPaintStyle();

    Paint.Style getDecreasingPaintStyle();

    float getShadowWidth();

    float getBarSpace();

    boolean getShowCandleBar();

    boolean isDrawHighAndLowValue();

    boolean isDrawHighAndLowLine();

    int getHighAndLowDecimal();

    int getHighAndLowColor();

    /** The fork: the nearest entry at or before x whose value is a number. */
    CandleEntry getFirstNotNaNEntryForXValue(float xValue);
}
