/*
 * Callbacks for single and double taps on a chart, each receiving the chart and its motion event.
 */
package com.nortevio.stock.chart.gesture;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.Chart;

public interface ChartTapListener {
    boolean onDoubleTap(Chart chart, MotionEvent e);
    boolean onSingleTap(Chart chart, MotionEvent e);
}
