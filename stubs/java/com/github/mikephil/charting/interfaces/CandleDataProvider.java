package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.CandleData;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): a chart holding candles. */
public interface CandleDataProvider extends BarLineScatterCandleDataProvider {

    CandleData getCandleData();
}
