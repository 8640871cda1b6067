package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): a series of a bar-line chart, with its highlight colour. */
public abstract class BarLineScatterCandleBubbleDataSet<T extends Entry> extends DataSet<T> implements IBarLineScatterCandleBubbleDataSet<T> {

    private int mHighLightColor = Color.rgb(255, 187, 115);

    public BarLineScatterCandleBubbleDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }

    private float mHighlightLineWidth = 1f;
    private Integer mHighlightLabelBgColor;
    private Integer mHighlightLabelColor;
    private boolean mYHighlightFollowMotionEvent;
    private boolean mDrawIcons = true;

    /** The stock charts' fork: the highlight line's width in dp. */
    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    /** The stock charts' fork: the background of the value label on the highlight. */
    public void setHighlightLabelBgColor(int color) {
        mHighlightLabelBgColor = color;
    }

    public int getHighlightLabelBgColor() {
        return mHighlightLabelBgColor != null ? mHighlightLabelBgColor : getHighLightColor();
    }

    public void setHighlightLabelColor(int color) {
        mHighlightLabelColor = color;
    }

    public int getHighlightLabelColor() {
        return mHighlightLabelColor != null ? mHighlightLabelColor : Color.WHITE;
    }

    /** The stock charts' fork: the horizontal highlight line follows the finger, not the value. */
    public void setYHighlightFollowMotionEvent(boolean follow) {
        mYHighlightFollowMotionEvent = follow;
    }

    /** The vertical line sits on the entry: no caller has it follow the finger. */
    public boolean isXHighlightFollowMotionEvent() {
        return false;
    }

    public boolean isYHighlightFollowMotionEvent() {
        return mYHighlightFollowMotionEvent;
    }

    /** 3.x: whether entries' icons are drawn (no entry here carries one). */
    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public boolean isDrawIconsEnabled() {
        return mDrawIcons;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }
}
