/*
 * Runs polling ticks for each category and line type on one background HandlerThread.
 * startSchedule creates or reuses a TaskRunnable stored under a category_lineType key and posts
 * it. Each run calls the listener on that thread, then reposts itself after period milliseconds if
 * period is positive and the task is not cancelled. Cancel sets the runnable's flag and removes
 * its posts under the runnable's lock. cancelAll quits the thread, and the next start creates a
 * new one.
 */
package com.nortevio.chart.dataProvider.schedule;

import android.os.Handler;
import android.os.HandlerThread;

import com.nortevio.chart.model.LineType;
import com.nortevio.logutil.YtxLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 轮训任务管理器
 */

public class QuoteScheduleTask implements IScheduleTask {

    private OnQuoteScheduleTaskListener listener;
    /**
     * Entries are never removed, so a restart reuses the same runnable.
     */
    private Map<String, TaskRunnable> taskMap = new HashMap<>();
    private HandlerThread handlerThread;
    private Handler handler;

    @Override
    final public void setListener(OnQuoteScheduleTaskListener listener) {
        this.listener = listener;
    }

    private String getKey(String categoryId, LineType lineType) {
        return categoryId + "_" + lineType.value;
    }

    /**
     * 开启任务
     */
    @Override
    public void startSchedule(String categoryId, LineType lineType, long delay, long period) {
        String key = getKey(categoryId, lineType);
        TaskRunnable taskRunnable = taskMap.get(key);
        // The delay and period passed here are used only for a new key; restarting an existing key
        // keeps the values stored in its runnable.
        if (taskRunnable == null) {
            taskRunnable = new TaskRunnable(categoryId, lineType, delay, period);
            taskMap.put(key, taskRunnable);
            startSchedule(taskRunnable);
        } else {
            // 重新启动任务
            synchronized (taskRunnable) {
                cancelSchedule(taskRunnable);
                // Cancelling first keeps the runnable from being queued twice, which would double
                // the polling. The lock keeps a running task from reposting in between.
                startSchedule(taskRunnable);
            }
        }
    }

    /**
     * 检查HandlerThread
     */
    synchronized private void checkHandlerThread() {
        // A quit or never-started thread is replaced, which is how scheduling resumes after
        // cancelAll.
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("QuoteTaskManager");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * 启动方法
     */
    private void startSchedule(TaskRunnable taskRunnable) {
        if (taskRunnable != null) {
            checkHandlerThread();
            synchronized (taskRunnable) {
                // Clearing the flag before posting lets run repost again after an earlier cancel.
                taskRunnable.cancelled = false;
            }
            if (taskRunnable.delay == 0) {
                handler.post(taskRunnable);
            } else {
                handler.postDelayed(taskRunnable, taskRunnable.delay);
            }
        }
    }

    /**
     * 取消任务
     */
    @Override
    public void cancelSchedule(String categoryId, LineType lineType) {
        String key = getKey(categoryId, lineType);
        TaskRunnable taskRunnable = taskMap.get(key);
        cancelSchedule(taskRunnable);
    }

    /**
     * 取消任务
     */
    private void cancelSchedule(TaskRunnable taskRunnable) {
        // There is nothing to cancel before the first start, while handler is null, or for an
        // unknown key.
        if (handler != null && taskRunnable != null) {
            synchronized (taskRunnable) {
                taskRunnable.cancelled = true;
                handler.removeCallbacks(taskRunnable);
            }
        }
    }

    public void cancelAll() {
        for (TaskRunnable taskRunnable : taskMap.values()) {
            this.cancelSchedule(taskRunnable);
        }
        if (handlerThread != null) {
            // Quitting drops the looper's pending messages; handler keeps pointing at the dead
            // thread until checkHandlerThread replaces it.
            handlerThread.quit();
        }
    }

    public class TaskRunnable implements Runnable {
        private String categoryId;
        private LineType lineType;
        private long delay;
        private long period;
        private boolean cancelled;

        /**
         * With no period the task runs once.
         */
        public TaskRunnable(String categoryId, LineType lineType, long delay) {
            this(categoryId, lineType, delay, 0);
        }

        public TaskRunnable(String categoryId, LineType lineType, long delay, long period) {
            this.categoryId = categoryId;
            this.lineType = lineType;
            this.delay = delay;
            this.period = period;
        }

        public void doAction() {
            // Runs on the HandlerThread, so the listener is called off the main thread.
            YtxLog.debug(String.format("=====startSchedule=====category: %s, lineType: %s", categoryId, lineType.value));
            if (listener != null) {
                listener.onScheduleExecute(categoryId, lineType);
            }
        }

        @Override
        final public void run() {
            doAction();
            // 循环执行
            synchronized (this) {
                // The flag is read under the lock that cancelSchedule also holds, so a cancel that
                // arrives during doAction stops the repost.
                if (period > 0 && handler != null && !cancelled) {
                    // A restart during doAction has queued a copy already; keep one chain.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, period);
                }
            }
        }
    }
}
