package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): a bar, with the fork's own colour for one bar. */
public class BarEntry extends Entry {

    private Integer mColor;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    /** The bar's own colour, or null when the data set's colours apply. */
    public Integer getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
