package com.github.mikephil.charting.data;

import java.util.Collections;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): a pie's one data set. */
public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(null, Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    /** The size in dp of the slices' value texts. */
    public void setValueTextSize(float size) {
        for (PieDataSet set : getDataSets()) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (PieDataSet set : getDataSets()) {
            set.setValueTextColor(color);
        }
    }
}
