/*
 * Callbacks from the chart to its host: index and line-type switches, highlight price text, taps
 * on signals and their labels, history requests, and index setting button taps. Most of them carry
 * the LineType concerned.
 */
package com.nortevio.chart.listener;

import com.nortevio.chart.model.LineSignalData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.widget.indexSetting.AddOrSubtractButtonLayout;

public interface OnChartListener {
    void onKLineIndexSwitch(LineType lineType,String indexName);
    void onLineIndexSwitch(LineType lineType,String indexName);
    void onHighLightShow(LineType lineType,String priceText);

    void onSignalClicked(LineSignalData signalData);

    void onSignalLabelClicked(LineSignalData signalData);
    void onQueryHistory(LineType lineType);

    void onIndexSettingButtonClick(AddOrSubtractButtonLayout.IndexSettingButtonType indexSettingType);

    void onLineTypeSwitch(LineType lineType);
}
