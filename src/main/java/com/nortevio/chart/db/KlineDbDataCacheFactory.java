/*
 * Chooses the bar cache from a static type. TYPE_ACTIVEANDROID yields an ActiveKlineDbCache and
 * any other value a NoneKlineDbCache, with a new instance on every call.
 */
package com.nortevio.chart.db;

import com.nortevio.chart.db.activeandroid.ActiveKlineDbCache;
import com.nortevio.chart.db.none.NoneKlineDbCache;

public class KlineDbDataCacheFactory {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ACTIVEANDROID = 1;

    private static int type = TYPE_NONE;

    public static void setType(int type) {
        KlineDbDataCacheFactory.type = type;
    }

    public static IKlineDbCache getDbCache() {
        switch (type) {
            case TYPE_ACTIVEANDROID:
                return new ActiveKlineDbCache();
        }
        return new NoneKlineDbCache();
    }
}
