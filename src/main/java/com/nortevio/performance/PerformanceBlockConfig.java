package com.nortevio.performance;

/**
 * 耗时监控配置
 */
public class PerformanceBlockConfig extends com.github.a.a.b_2 {
    private static final String LOG_PATH = "/ytxmobile/performance";

    private static final int THRESHOLD_MILLIS = 400;

    /**
     * All three overrides return constants, so this configuration never varies between calls.
     */
    @Override
    public int a() {
        return THRESHOLD_MILLIS;
    }

    @Override public boolean b() {
        return true;
    }

    @Override
    public String c() {
        return LOG_PATH;
    }
}
