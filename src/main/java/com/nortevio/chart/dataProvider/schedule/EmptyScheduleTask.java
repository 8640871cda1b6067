/*
 * A no-op IScheduleTask: the listener, start and cancel calls are accepted and ignored, so no
 * polling ever runs.
 */
package com.nortevio.chart.dataProvider.schedule;

import com.nortevio.chart.model.LineType;

public class EmptyScheduleTask implements IScheduleTask {

    @Override
    public void setListener(OnQuoteScheduleTaskListener listener) {

    }

    @Override
    public void startSchedule(String categoryId, LineType lineType, long delay, long period) {

    }

    @Override
    public void cancelSchedule(String categoryId, LineType lineType) {

    }
}
