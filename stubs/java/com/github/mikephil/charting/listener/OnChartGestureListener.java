package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): told of the gestures on a chart. The
 * fork hands it drags and pinches with the chart: a drag it takes (onChartDragging answering true)
 * does not move the chart's view port, and with a listener set a pinch or double tap does not zoom
 * it, so the listener decides what the chart shows.
 */
public interface OnChartGestureListener {

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** A pinch; scaleX and scaleY are the factors since the last pinch step the chart reacted to. */
    void onChartScale(float scaleX, float scaleY, BarLineChartBase chart);

    /** Each move of one finger; true takes the drag. */
    boolean onChartDragging(MotionEvent me, BarLineChartBase chart);

    void onDown(MotionEvent me);

    boolean onUp(MotionEvent me);
}
