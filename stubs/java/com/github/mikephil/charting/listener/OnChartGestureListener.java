package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): told of the gestures on a chart. The
 * fork hands it drags and pinches with the chart: a drag it takes (onChartDragging answering true)
 * does not move the chart's view port, and with a listener set a pinch or double tap does not zoom
 * it, so the listener decides what the chart shows.
 * <p>
 * The stock charts' 3.x fork tells the same listener of the start and end of each gesture, and
 * hands it taps, drags and pinches with the chart (handleSingleTap, handleDoubleTap, handleDrag,
 * handleScale). Every callback does nothing unless a listener overrides it, so a listener of either
 * generation implements only its own.
 */
public interface OnChartGestureListener {

    default void onChartLongPressed(MotionEvent me) {
    }

    default void onChartDoubleTapped(MotionEvent me) {
    }

    default void onChartSingleTapped(MotionEvent me) {
    }

    default void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    /** A pinch; scaleX and scaleY are the factors since the last pinch step the chart reacted to. */
    default void onChartScale(float scaleX, float scaleY, BarLineChartBase chart) {
    }

    /** Each move of one finger; true takes the drag. */
    default boolean onChartDragging(MotionEvent me, BarLineChartBase chart) {
        return false;
    }

    default void onDown(MotionEvent me) {
    }

    default boolean onUp(MotionEvent me) {
        return false;
    }

    /** 3.x: a finger went down; the gesture performed before. */
    default void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    /** 3.x: the last finger went up; the gesture it performed. */
    default void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    /** 3.x: a pinch step, its factors against the pinch's start. */
    default void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    /** The stock fork: a double tap, with the chart. */
    default void handleDoubleTap(Chart chart, MotionEvent me) {
    }

    /** The stock fork: a single tap, with the chart. */
    default void handleSingleTap(Chart chart, MotionEvent me) {
    }

    /** The stock fork: each move of a drag, with the chart (whose view port then stays where it is). */
    default void handleDrag(MotionEvent me, BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart) {
    }

    /** The stock fork: each step of a pinch, with the chart (which then does not zoom itself). */
    default void handleScale(MotionEvent me, float scaleX, float scaleY, BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart) {
    }
}
