/*
 * Reads the remote trade_plan_configure flag through AdhocTracker, defaulting to DISABLED; only
 * the value 1 enables it.
 */
package com.nortevio.tdapp.support.config2;

import com.adhoc.adhocsdk.AdhocTracker;

/**
 * 交易计划配置开关
 */
public class TradePlanFlags {
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    public static boolean isTradePlanEnabled() {
        return AdhocTracker.getFlag("trade_plan_configure", Integer.valueOf(DISABLED)).intValue() == ENABLED;
    }

}
