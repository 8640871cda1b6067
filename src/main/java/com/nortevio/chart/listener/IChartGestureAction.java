/*
 * Actions that the gesture listeners delegate: orientation requests and main-index switching.
 */
package com.nortevio.chart.listener;

import android.view.MotionEvent;

public interface IChartGestureAction {
    void onRequestedOrientation(MotionEvent me);

    void switchKlineMainIndex();
}
