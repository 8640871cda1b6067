package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.BarData;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): a chart holding bars. */
public interface BarDataProvider extends BarLineScatterCandleDataProvider {

    BarData getBarData();
}
