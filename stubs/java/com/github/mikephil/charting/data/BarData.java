package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): bars, to which data sets are added. */
public class BarData extends BarLineScatterCandleBubbleData<BarDataSet> {

    private float mBarWidth = Float.NaN;

    public BarData() {
        super(null, null);
    }

    /** The 3.x fork's width of every bar as a fraction of one x step; unset, each set's bar space applies. */
    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
