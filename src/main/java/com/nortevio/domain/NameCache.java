package com.nortevio.domain;

import android.content.Context;

import java.util.Map;

/**
 * Same lazy per-environment caching as ConfigCache, but entries can also be written with put.
 */
public class NameCache {

    private static Context context;
    private static NameLoader loader;
    /**
     * Volatile for safe double-checked publication of the loaded map.
     */
    private static volatile Map<NameKey, String> cache;

    static void init(Context context, NameLoader loader) {
        NameCache.context = context;
        NameCache.loader = loader;
    }

    static String getValue(NameKey key) {
        synchronized (NameCache.class) {
            load();
            return cache.get(key);
        }
    }

    private static void load() {
        if (cache == null) {
            synchronized (NameCache.class) {
                if (cache == null) {
                    cache = StandInServer.urls(loader.load(context, DomainConfig.environment));
                }
            }
        }
    }

    static synchronized void clear() {
        cache = null;
    }

    /**
     * Loads first, then writes into the loaded copy of the loader's map, pointed at the stand-in
     * server like the loaded values. Written values are lost on clear or setEnvironment.
     */
    public static void put(NameKey key, String value) {
        synchronized (NameCache.class) {
            load();
            cache.put(key, StandInServer.url(value));
        }
    }
}
