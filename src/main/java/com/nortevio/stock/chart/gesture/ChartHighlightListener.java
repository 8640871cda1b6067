/*
 * Told when a long press starts highlighting and when highlighting hides.
 */
package com.nortevio.stock.chart.gesture;

public interface ChartHighlightListener {
    void onLongPressed();
    void onHighlightHidden();
}
