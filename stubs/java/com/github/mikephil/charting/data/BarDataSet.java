package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): bars. A bar takes its own colour when it
 * has one, else the fork's increase colour above zero and its decrease colour otherwise.
 */
public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> {

    private float mBarSpace = 0.15f;
    private Integer mIncreaseColor;
    private Integer mDecreaseColor;
    private float mBarBorderWidth;
    private boolean mCustomHighLight;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** The gap between bars in percent of the room of one x index. */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    /** The gap between bars as a fraction of one x index. */
    public float getBarSpace() {
        return mBarSpace;
    }

    /** The stock charts' fork: the outline of each bar, in dp (bars are drawn with their style's stroke). */
    public void setBarBorderWidth(float width) {
        mBarBorderWidth = width;
    }

    public float getBarBorderWidth() {
        return mBarBorderWidth;
    }

    /** The stock charts' fork: the chart draws this set's highlight itself. */
    public void setCustomHighLight(boolean custom) {
        mCustomHighLight = custom;
    }

    public boolean isCustomHighLight() {
        return mCustomHighLight;
    }

    public void setIncreaseColor(int color) {
        mIncreaseColor = color;
    }

    public int getIncreaseColor() {
        return mIncreaseColor != null ? mIncreaseColor : getColor();
    }

    public void setDecreaseColor(int color) {
        mDecreaseColor = color;
    }

    public int getDecreaseColor() {
        return mDecreaseColor != null ? mDecreaseColor : getColor();
    }
}
