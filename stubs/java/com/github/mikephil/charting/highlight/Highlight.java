package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): a highlighted entry. The data set index
 * counts within the typed data (line, bar or candle) the set belongs to, which the data index
 * names among the chart data's parts. The fork also keeps where the finger was: its x in the chart
 * (downX), its y on the screen (screenY) and the top of the highlighted chart on the screen (top),
 * so that charts sharing one touch each know whether the finger is over them.
 */
public class Highlight {

    /** Room around a chart's content within which a touch still counts as over it, in pixels. */
    public static final float HIGHTLIGHT_SLOP = Utils.convertDpToPixel(5f);

    private final int mXIndex;
    private final int mDataSetIndex;
    private final int mDataIndex;
    private final float mXPx;
    private final float mYPx;
    private final YAxis.AxisDependency mAxis;
    private float mDownX;
    private float mScreenY;
    private float mTop;

    public Highlight(int xIndex, int dataSetIndex, int dataIndex, float xPx, float yPx, YAxis.AxisDependency axis) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
        mDataIndex = dataIndex;
        mXPx = xPx;
        mYPx = yPx;
        mAxis = axis;
    }

    /** 3.x: the highlighted x position (the x index here). */
    public float getX() {
        return mXIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    /** Pixel position of the entry. */
    public float getXPx() {
        return mXPx;
    }

    public float getYPx() {
        return mYPx;
    }

    public YAxis.AxisDependency getAxis() {
        return mAxis;
    }

    /** Records the touch that made this highlight. */
    public void setTouch(float downX, float screenY, float top) {
        mDownX = downX;
        mScreenY = screenY;
        mTop = top;
    }

    public float getDownX() {
        return mDownX;
    }

    public float getScreenY() {
        return mScreenY;
    }

    public float getTop() {
        return mTop;
    }
}
