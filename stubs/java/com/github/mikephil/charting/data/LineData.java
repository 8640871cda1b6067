package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): lines; the fork also takes lines without x values. */
public class LineData extends BarLineScatterCandleBubbleData<LineDataSet> {

    public LineData(List<LineDataSet> dataSets) {
        super(null, dataSets);
    }

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
