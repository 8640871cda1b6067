/*
 * Receives the motion event of each single tap on the chart.
 */
package com.nortevio.stock.chart.gesture;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouch(MotionEvent event);
}
