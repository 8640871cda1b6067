/*
 * Unlike LeakCanary 1.x, no heap is dumped or analysed, so leakInfo gives no reference chain, only
 * the leaked class and how long it was watched.
 */
package com.squareup.leakcanary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for LeakCanary 1.x (a debug tool, in the modified form the app calls): install watches
 * each destroyed activity through a {@link RefWatcher}; leakInfo formats a result for the log.
 */
public final class LeakCanary {

    private LeakCanary() {
    }

    public static RefWatcher install(Application application,
            Class<? extends AbstractAnalysisResultService> listenerServiceClass, ExcludedRefs excludedRefs) {
        final RefWatcher refWatcher = new RefWatcher(application, listenerServiceClass, excludedRefs);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityDestroyed(Activity activity) {
                refWatcher.watch(activity);
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
        return refWatcher;
    }

    public static String leakInfo(Context context, HeapDump heapDump, MyAnalysisResult result, boolean detailed) {
        String info = "In " + context.getPackageName() + ".\n";
        if (result.leakFound) {
            info += "* " + result.className + " has leaked (still reachable " + heapDump.watchDurationMs
                    + " ms after it was watched).\n";
        } else {
            info += "* no leak.\n";
        }
        if (detailed) {
            info += "* Reference Key: " + heapDump.referenceKey + "\n";
        }
        return info;
    }
}
