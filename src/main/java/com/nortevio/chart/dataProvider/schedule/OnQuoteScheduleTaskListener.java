/*
 * Callback told which category and line type a scheduled tick fired for.
 */
package com.nortevio.chart.dataProvider.schedule;

import com.nortevio.chart.model.LineType;

public interface OnQuoteScheduleTaskListener {
    void onScheduleExecute(String categoryId, LineType lineType);
}
