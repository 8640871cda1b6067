package com.github.mikephil.charting.highlight;

import android.graphics.RectF;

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
    private float mDrawX;
    private float mDrawY;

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

    /** 3.x: the highlighted y value; these highlights carry none, so a data set takes the first entry at x. */
    public float getY() {
        return Float.NaN;
    }

    /** The fork: the touch x; it is kept in the chart's coordinates, so the chart's left is 0. */
    public float getScreenX() {
        return mDownX;
    }

    public float getLeft() {
        return 0f;
    }

    public float getMotionEventX() {
        return mDownX;
    }

    /** The fork: whether the touch lies over the content's width. */
    public boolean isMotionInXScreen(RectF content) {
        float x = getScreenX() - getLeft();
        return x >= content.left && x <= content.right;
    }

    /** The fork: whether the touch lies over the content's height. */
    public boolean isMotionInYScreen(RectF content) {
        float y = mScreenY - mTop;
        return y >= content.top && y <= content.bottom;
    }

    /** 3.x: where the highlight was drawn, in pixels. */
    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }
}
