/*
 * Installs the block-detection library with the given configuration, starts its monitoring
 * immediately, and then writes a debug log line.
 */
package com.nortevio.performance;

import android.content.Context;

import com.nortevio.logutil.YtxLog;

public class BlockCanaryInstaller {

    public static void install(Context context, PerformanceBlockConfig performanceBlockConfig) {
        com.github.moduth.blockcanary.BlockCanary.install(context, performanceBlockConfig);
        com.github.moduth.blockcanary.BlockCanary.get().start();
        YtxLog.debugWithTag("YtxBlockCanary", "rzl install");
    }
}
