/*
 * Creates each ChartCache on first request and keeps it in a static map under the class lock;
 * clear drops them all, so later getCache calls start with empty caches.
 */
package com.nortevio.stock.chart.cache;

import java.util.HashMap;
import java.util.Map;

/** One ChartCache per category and index type. */
public class ChartCaches {
    private static final Map<String, ChartCache> caches = new HashMap<>();

    public static synchronized ChartCache getCache(String categoryId, String indexType) {
        String key = categoryId + "_" + indexType;
        ChartCache cache = caches.get(key);
        if (cache == null) {
            cache = new ChartCache(indexType);
            caches.put(key, cache);
        }
        return cache;
    }

    public static synchronized void clear() {
        caches.clear();
    }
}
