/*
 * Keeps one process-wide table of single-thread RxJava schedulers keyed by tag, and only the two
 * memory-cache tags in CACHE_TAG are accepted. Callers run createScheduler, then use getScheduler
 * to get a Scheduler backed by that tag's own executor, and call destroyScheduler to shut it down
 * and drop the entry. All state lives in the static executorHolder map, which finds entries by
 * equals and holds its keys weakly. getScheduler returns null before create, after destroy, or
 * once the executor has been shut down.
 */
package com.nortevio.chart.rxSupport;

import com.nortevio.logutil.YtxLog;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SchedulerExecutorManager {
    private static final String LOG_TAG = "ThreadHandlerManager";

    public static final String TAG_AVG_MEMORY_CACHE = "avg_memory_cache_scheduler";
    public static final String TAG_KLINE_MEMORY_CACHE = "kline_memory_cache_scheduler";
    private static WeakHashMap<Object, ExecutorScheduler> executorHolder = new WeakHashMap<>();
    private static final List<String> CACHE_TAG = Lists.newArrayList(new String[]{
            TAG_AVG_MEMORY_CACHE,
            TAG_KLINE_MEMORY_CACHE,
    });

    public static void createScheduler(Object tag) {
        // Any tag not equal to one of the two constants is ignored without logging, so
        // getScheduler later returns null for it.
        if (!CACHE_TAG.contains(tag)) return;

        ExecutorScheduler executorService = executorHolder.get(tag);
        // A live entry is kept as it is, while an entry whose executor was shut down elsewhere is
        // replaced with a new one.
        if (executorService != null && !executorService.getExecutor().isShutdown()) {
            YtxLog.warnWithTag(LOG_TAG, String.format("create createThreadScheduler with %s already exist", tag.toString()));
            return;
        }
        // Thread names come from the tag's class name, so a String tag gives threads named like
        // String@0.
        ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder()
                .setNameFormat(tag.getClass().getSimpleName() + "@%d")
                .build());
        ExecutorScheduler executorScheduler = new ExecutorScheduler(Schedulers.from(executor), executor);
        executorHolder.put(tag, executorScheduler);
    }

    public static void destroyScheduler(Object tag) {
        ExecutorScheduler executorScheduler = executorHolder.get(tag);
        if (executorScheduler == null) return;
        // shutdown lets tasks already queued finish, and removing the entry lets a later
        // createScheduler build a fresh executor for the same tag.
        executorScheduler.getExecutor().shutdown();
        executorHolder.remove(tag);
    }

    public static Scheduler getScheduler(Object tag) {
        ExecutorScheduler scheduler = executorHolder.get(tag);
        if (scheduler != null && !scheduler.getExecutor().isShutdown()) {
            return scheduler.getScheduler();
        }
        return null;
    }

    /**
     * Keeps the Rx scheduler together with the executor behind it, so the manager can check
     * isShutdown and call shutdown.
     */
    public static class ExecutorScheduler {

        private Scheduler scheduler;
        private ExecutorService executor;

        public ExecutorScheduler(Scheduler scheduler, ExecutorService executor) {
            this.scheduler = scheduler;
            this.executor = executor;
        }

        public Scheduler getScheduler() {
            return scheduler;
        }

        public ExecutorService getExecutor() {
            return executor;
        }
    }

}
