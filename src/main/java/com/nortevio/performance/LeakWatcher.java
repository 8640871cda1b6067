/*
 * Sets up leak detection. install registers the application with the leak library, sends analysis
 * results to YtxDisplayLeakService with the library's default Android exclusions, and keeps the
 * returned watcher for later watch calls.
 */
package com.nortevio.performance;

import android.app.Application;

import com.nortevio.logutil.YtxLog;
import com.squareup.leakcanary.AndroidExcludedRefs;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakWatcher {

    private RefWatcher refWatcher;

    public void install(Application application) {
        refWatcher = LeakCanary.install(application, YtxDisplayLeakService.class,
            AndroidExcludedRefs.createAppDefaults().build());
        YtxLog.debugWithTag("YtxLeakCanary", "rzl install");
    }

    public void watch(Object object) {
        // Until install has stored a watcher, watch does nothing.
        if (refWatcher != null) {
            refWatcher.watch(object);
            YtxLog.debugWithTag("YtxLeakCanary", "====watch");
        }
    }

}
