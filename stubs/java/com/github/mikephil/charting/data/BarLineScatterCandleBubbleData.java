package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): data of a bar-line chart. */
public abstract class BarLineScatterCandleBubbleData<T extends BarLineScatterCandleBubbleDataSet<? extends Entry>> extends ChartData<T> {

    public BarLineScatterCandleBubbleData(List<String> xVals, List<T> dataSets) {
        super(xVals, dataSets);
    }
}
