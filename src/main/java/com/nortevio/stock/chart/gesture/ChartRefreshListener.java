/*
 * Callbacks marking a refresh: one at its start, one at its end.
 */
package com.nortevio.stock.chart.gesture;

public interface ChartRefreshListener {
    void onRefreshStart();
    void onRefreshEnd();
}
