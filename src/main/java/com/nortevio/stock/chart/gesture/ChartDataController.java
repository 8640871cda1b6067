/*
 * Operations a chart host offers: checking data by index, refreshing, selecting, loading display,
 * reloading and switching line type.
 */
package com.nortevio.stock.chart.gesture;

import com.nortevio.stock.chart.model.LineType;

public interface ChartDataController {

    boolean hasDataAt(int indexFromLastRefresh);

    void refresh();

    void selectIndex(int index);

    void showLoading();

    void hideLoading();

    void reload();

    void switchLineType(LineType lineType, String indexType);
}
