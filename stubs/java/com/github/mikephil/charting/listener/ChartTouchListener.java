package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.View;

/**
 * Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): the base of a chart's
 * touch handling, with the gesture it performed last.
 */
public abstract class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected ChartGesture mLastGesture = ChartGesture.NONE;

    public ChartGesture getLastGesture() {
        return mLastGesture;
    }
}
