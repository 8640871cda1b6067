package com.nortevio.chart.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background executor of the K-line db cache: a single worker, so the writes of one
 * contract happen in the order they were submitted.
 */
public class CachedPriorityExecutor {
    private static ExecutorService executorService;

    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "kline_db_cache");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executorService;
    }
}
