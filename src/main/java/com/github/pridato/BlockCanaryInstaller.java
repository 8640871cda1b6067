/*
 * Installer stub: install only logs a debug message under a fixed tag and returns a new instance
 * without using the context or config, and uninstall does nothing.
 */
package com.github.pridato;

import android.content.Context;

import com.nortevio.logutil.YtxLog;
import com.nortevio.performance.PerformanceBlockConfig;

public class BlockCanaryInstaller {
    public static BlockCanaryInstaller install(Context context, PerformanceBlockConfig blockConfig) {
        YtxLog.debugWithTag("BlockCanary", "dev install");
        return new BlockCanaryInstaller();
    }

    public static void uninstall() {
    }
}
