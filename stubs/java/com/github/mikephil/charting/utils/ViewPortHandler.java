package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): the chart's size, the content rect
 * inside its offsets, and the touch matrix that drags and zooms the content.
 * The touch matrix works in content coordinates whose origin is the content's bottom left.
 */
public class ViewPortHandler {

    protected final Matrix mMatrixTouch = new Matrix();
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private final float[] mValues = new float[9];

    public void setChartDimens(float width, float height) {
        float left = offsetLeft();
        float top = offsetTop();
        float right = offsetRight();
        float bottom = offsetBottom();
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(left, top, right, bottom);
    }

    /** Places the content rect inside the given offsets from the chart's edges. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public float offsetLeft() {
        return mContentRect.left;
    }

    public float offsetRight() {
        return mChartWidth - mContentRect.right;
    }

    public float offsetTop() {
        return mContentRect.top;
    }

    public float offsetBottom() {
        return mChartHeight - mContentRect.bottom;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        return x - 1 <= mContentRect.right;
    }

    public boolean isInBoundsY(float y) {
        return y + 1 >= mContentRect.top && y - 1 <= mContentRect.bottom;
    }

    /** True when the content is zoomed in, so a drag can move it. */
    public boolean canDrag() {
        return mScaleX > 1f || mScaleY > 1f;
    }

    /**
     * Takes the new touch matrix, keeping the scale at 1 or more and the content filling the
     * content rect, and redraws the chart when asked.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        mMatrixTouch.getValues(mValues);
        mScaleX = Math.max(1f, mValues[Matrix.MSCALE_X]);
        mScaleY = Math.max(1f, mValues[Matrix.MSCALE_Y]);
        float maxTransX = -contentWidth() * (mScaleX - 1f);
        float maxTransY = contentHeight() * (mScaleY - 1f);
        mValues[Matrix.MSCALE_X] = mScaleX;
        mValues[Matrix.MSCALE_Y] = mScaleY;
        mValues[Matrix.MTRANS_X] = Math.min(Math.max(mValues[Matrix.MTRANS_X], maxTransX), 0f);
        mValues[Matrix.MTRANS_Y] = Math.max(Math.min(mValues[Matrix.MTRANS_Y], maxTransY), 0f);
        mMatrixTouch.setValues(mValues);
        if (invalidate) {
            chart.invalidate();
        }
        return mMatrixTouch;
    }

    /** Zooms the x axis back out to scale 1, keeping the y zoom; the next draw shows it. */
    public void resetScaleX(View chart) {
        Matrix matrix = new Matrix(mMatrixTouch);
        matrix.getValues(mValues);
        mValues[Matrix.MSCALE_X] = 1f;
        mValues[Matrix.MTRANS_X] = 0f;
        matrix.setValues(mValues);
        refresh(matrix, chart, false);
    }
}
