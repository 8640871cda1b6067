/*
 * Runs timed quote ticks on a background HandlerThread. Each task is keyed by category, line type
 * and FQ type. It calls listener.onTick after startDelay and then again every interval when the
 * interval is positive. schedule restarts an existing task, cancel stops one task, and cancelAll
 * stops every task and quits the thread, which ensureThread starts again on the next post. Tasks
 * set and read their cancelled flag under their own lock, together with removeCallbacks.
 */
package com.nortevio.stock.chart.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;

import java.util.HashMap;
import java.util.Map;

public class QuoteScheduler {

    private static final String TAG = "QuoteScheduleTask";

    private HandlerThread handlerThread;

    private Handler handler;

    private Map<String, ScheduleTask> tasks = new HashMap<>();

    private ScheduleListener listener;

    /**
     * 启动schedule
     * @Params timing 为0不重复
     */
    public void schedule(String category, LineType lineType, FQType fqType, long startDelay, long timing) {
        // The same triple always builds the same key and maps to one task. Restarting an existing
        // task keeps its first startDelay and interval and ignores the new ones.
        String key = buildKey(category, lineType, fqType);
        ScheduleTask quoteTask = tasks.get(key);
        if (quoteTask == null) {
            quoteTask = new ScheduleTask(category, lineType, fqType, startDelay, timing);
            tasks.put(key, quoteTask);
            post(quoteTask);
        } else {
            ScheduleTask task = tasks.get(key);
            synchronized (task) {
                remove(task);
                post(task);
            }
        }
    }

    private String buildKey(String category, LineType lineType, FQType fqType) {
        return category + "_" + lineType.value + "_" + fqType.name();
    }

    /**
     * Starts a new thread and handler when none exists or the old thread has quit.
     */
    private synchronized void ensureThread() {
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("QuoteTaskManager");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    private void post(ScheduleTask task) {
        if (task != null) {
            ensureThread();
            synchronized (task) {
                // Clearing the flag lets a task that was cancelled before run again.
                task.cancelled = false;
            }
            if (task.startDelay == 0) {
                handler.post(task);
            } else {
                handler.postDelayed(task, task.startDelay);
            }
        }
    }

    /**
     * 停止
     * @param category
     * @param lineType
     * @param fqType
     */
    public void cancel(String category, LineType lineType, FQType fqType) {
        ScheduleTask task = tasks.get(buildKey(category, lineType, fqType));
        remove(task);
    }

    /**
     * Does nothing before any thread has been started, because handler is still null then.
     */
    private void remove(ScheduleTask task) {
        if (handler != null && task != null) {
            synchronized (task) {
                task.cancelled = true;
                handler.removeCallbacks(task);
            }
        }
    }

    /**
     * 全部停止
     */
    public void cancelAll() {
        for (ScheduleTask task : tasks.values()) {
            remove(task);
        }
        // The tasks map is kept, so scheduling the same key later restarts that task on a new
        // thread.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * With no listener set, ticks only write to the log.
     */
    final void setListener(ScheduleListener listener) {
        this.listener = listener;
    }

    public interface ScheduleListener {
        void onTick(String symbol, LineType lineType, FQType fqType);
    }

    public class ScheduleTask implements Runnable {
        private String category;
        private LineType lineType;
        private FQType fqType;
        private long startDelay;
        private long interval;
        private boolean cancelled;

        public ScheduleTask(String category, LineType lineType, FQType fqType, long startDelay, long interval) {
            this.category = category;
            this.lineType = lineType;
            this.fqType = fqType;
            this.startDelay = startDelay;
            this.interval = interval;
        }

        public ScheduleTask(String category, LineType lineType, FQType fqType, long startDelay) {
            // An interval of 0 makes the task fire only once.
            this(category, lineType, fqType, startDelay, 0l);
        }

        public void dispatch() {
            Log.i(TAG, String.format("=====startSchedule=====category: %s, lineType: %s", category, lineType.value));
            if (listener != null) {
                listener.onTick(category, lineType, fqType);
            }
        }

        @Override
        public final void run() {
            dispatch();
            synchronized (this) {
                // With an interval of 3000 and a start delay of 0, ticks fire at about 0, 3000 and
                // 6000 ms, each one late by the time dispatch took.
                if (interval > 0 && handler != null && !cancelled) {
                    // A reschedule during dispatch has queued a copy already; keep one chain.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, interval);
                }
            }
        }
    }
}
