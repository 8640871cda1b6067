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
