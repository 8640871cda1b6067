package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.LineData;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): a chart holding lines. */
public interface LineDataProvider extends BarLineScatterCandleDataProvider {

    LineData getLineData();
}
