package com.github.mikephil.charting.data;

import android.graphics.Paint;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): a bar, with the fork's own colour for one bar. */
public class BarEntry extends Entry {

    private Integer mColor;
    private Paint.Style mPaintStyle;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    /** The 3.x fork's bar at position x with value y. */
    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    /** How the bar is painted (the stock charts' fork); filled when unset. */
    public Paint.Style getPaintStyle() {
        return mPaintStyle;
    }

    public void setPaintStyle(Paint.Style style) {
        mPaintStyle = style;
    }

    /** The bar's own colour, or null when the data set's colours apply. */
    public Integer getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
