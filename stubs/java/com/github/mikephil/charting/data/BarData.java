package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): bars, to which data sets are added. */
public class BarData extends BarLineScatterCandleBubbleData<BarDataSet> {

    public BarData() {
        super(null, null);
    }
}
