/*
 * Lazily builds a map from the ConfigLoader's result for DomainConfig.environment and answers key
 * lookups from it, so init must run before the first lookup. clear drops the map so that the next
 * lookup loads it again.
 */
package com.nortevio.domain;

import android.content.Context;

import java.util.Map;

public class ConfigCache {

    private static Context context;
    private static ConfigLoader loader;
    private static volatile Map<ConfigKey, String> cache;

    static void init(Context context, ConfigLoader loader) {
        ConfigCache.context = context;
        ConfigCache.loader = loader;
    }

    static String getValue(ConfigKey key) {
        return load().get(key);
    }

    /** The loaded map, read once, so a clear() in between cannot hand back null. */
    private static Map<ConfigKey, String> load() {
        Map<ConfigKey, String> snapshot = cache;
        // The unlocked check skips the lock once the map is loaded; the recheck inside the lock
        // stops two threads from both loading.
        if (snapshot == null) {
            synchronized (ConfigCache.class) {
                if (cache == null) {
                    cache = StandInServer.urls(loader.load(context, DomainConfig.environment));
                }
                snapshot = cache;
            }
        }
        return snapshot;
    }

    static void clear() {
        synchronized (ConfigCache.class) {
            cache = null;
        }
    }
}
