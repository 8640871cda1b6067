/*
 * Keeps one ThreadHandler per key in a static map so chart code can share a background thread.
 * createThreadHandler accepts only TAG_CHART_ADAPTER. It builds a new handler when none is stored
 * or the stored one has quitted. getThreadHandler returns a handler only while it has not quitted,
 * so it gives null before creation. destroyThreadHandler quits the thread and drops the entry.
 */
package com.nortevio.chart.util;

import com.nortevio.logutil.YtxLog;

import io.reactivex.annotations.Nullable;

import java.util.WeakHashMap;

/**
 * Handler 管理类，用来持有 ChartView子线程使用的 Handler
 */
public class ThreadHandlerManager {
    public static final String TAG_CHART_ADAPTER = "chart_adapter_handler";
    private static final String TAG = "ThreadHandlerManager";
    /**
     * Keys are held weakly, so an entry can disappear once nothing else references its key.
     */
    private static WeakHashMap<Object, ThreadHandler> threadHandlerHolder = new WeakHashMap<>();
    /**
     * 创建 handler
     */
    public static void createThreadHandler(Object key) {
        // Any other key is ignored without creating a handler.
        if (!TAG_CHART_ADAPTER.equals(key)) {
            return;
        }
        ThreadHandler threadHandler = threadHandlerHolder.get(key);
        if (threadHandler != null && !threadHandler.isQuited()) {
            YtxLog.warnWithTag(TAG, String.format("create createThreadHandlerByTag %s already exist", key.toString()));
            return;
        }

        threadHandler = ThreadHandler.build(key.toString());

        threadHandlerHolder.put(key, threadHandler);
    }

    /**
     * 销毁 handler
     */
    public static void destroyThreadHandler(Object key) {
        ThreadHandler threadHandler = threadHandlerHolder.get(key);
        if (threadHandler == null) {
            return;
        }
        // The handler is quitted before it is removed, so code still holding a reference sees
        // isQuited return true.
        threadHandler.quit();
        threadHandlerHolder.remove(key);
    }

    /**
     * 获取缓存的 handler
     *
     * @return 可用的 handler
     */
    @Nullable
    public static ThreadHandler getThreadHandler(Object key) {
        ThreadHandler threadHandler = threadHandlerHolder.get(key);
        if (threadHandler != null && !threadHandler.isQuited()) {
            return threadHandler;
        }

        return null;
    }
}
