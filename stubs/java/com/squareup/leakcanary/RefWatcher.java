/*
 * Unlike LeakCanary's RefWatcher, an object still reachable after the forced collection is
 * reported at once, with no heap dump and no analysis, so the reference key and watch time make up
 * the whole report.
 */
package com.squareup.leakcanary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for LeakCanary's RefWatcher (a debug tool): a watched object that is still reachable
 * after the main thread has gone idle and a garbage collection has run is reported as a leak to the
 * listener service. No heap dump is taken, so the result names the object's class, not its path,
 * and there are no paths for the excluded references to exclude.
 */
public final class RefWatcher {

    private final Context context;
    private final Class<? extends AbstractAnalysisResultService> listenerServiceClass;
    private final Set<String> retainedKeys = new CopyOnWriteArraySet<>();
    private final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    private final Executor checkExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "LeakCanary-Watcher");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * excludedRefs is ignored here, while the real watcher passes it on to the heap analysis.
     */
    RefWatcher(Context context, Class<? extends AbstractAnalysisResultService> listenerServiceClass,
            ExcludedRefs excludedRefs) {
        this.context = context.getApplicationContext();
        this.listenerServiceClass = listenerServiceClass;
    }

    public void watch(Object watchedReference) {
        final long watchStartNanos = System.nanoTime();
        final KeyedWeakReference reference = new KeyedWeakReference(watchedReference, queue);
        retainedKeys.add(reference.key);
        new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override public boolean queueIdle() {
                checkExecutor.execute(() -> ensureGone(reference, watchStartNanos));
                return false;
            }
        }));
    }

    private void ensureGone(KeyedWeakReference reference, long watchStartNanos) {
        removeWeaklyReachable();
        if (!retainedKeys.contains(reference.key)) {
            return;
        }
        Runtime.getRuntime().gc();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            return;
        }
        System.runFinalization();
        removeWeaklyReachable();
        if (retainedKeys.remove(reference.key)) {
            long watchDurationMs = (System.nanoTime() - watchStartNanos) / 1000000;
            AbstractAnalysisResultService.sendResultToListener(context, listenerServiceClass,
                    new HeapDump(reference.key, watchDurationMs),
                    new MyAnalysisResult(true, reference.className));
        }
    }

    private void removeWeaklyReachable() {
        KeyedWeakReference ref;
        while ((ref = (KeyedWeakReference) queue.poll()) != null) {
            retainedKeys.remove(ref.key);
        }
    }

    private static final class KeyedWeakReference extends WeakReference<Object> {
        final String key = UUID.randomUUID().toString();
        final String className;

        KeyedWeakReference(Object referent, ReferenceQueue<Object> queue) {
            super(referent, queue);
            className = referent.getClass().getName();
        }
    }
}
