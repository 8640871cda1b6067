/*
 * Supplies the block-detection library with its settings: a 400 ms block threshold, notifications
 * turned on, and a fixed log directory path.
 */
package com.nortevio.performance;

/**
 * 耗时监控配置
 */
public class PerformanceBlockConfig extends com.github.moduth.blockcanary.BlockCanaryContext {
    private static final String LOG_PATH = "/ytxmobile/performance";

    private static final int THRESHOLD_MILLIS = 400;

    @Override
    public int provideBlockThreshold() {
        return THRESHOLD_MILLIS;
    }

    @Override public boolean displayNotification() {
        return true;
    }

    @Override
    public String providePath() {
        return LOG_PATH;
    }
}
