/*
 * Declares starting, cancelling and listening for scheduled work keyed by category id and line
 * type. Implementations decide how delay and period are used.
 */
package com.nortevio.chart.dataProvider.schedule;

import com.nortevio.chart.model.LineType;

public interface IScheduleTask {

    /**********************************
     * 启动任务
     *********************************/
    void startSchedule(String categoryId, LineType lineType, long delay, long period);

    /**********************************
     * 取消任务
     *********************************/
    void cancelSchedule(String categoryId, LineType lineType);

    /**********************************
     * 设置监听
     *********************************/
    void setListener(OnQuoteScheduleTaskListener listener);
}
