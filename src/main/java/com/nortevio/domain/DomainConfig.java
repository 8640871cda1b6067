/*
 * Static entry point that hands each cache its loader and serves name and config values.
 * setEnvironment clears both caches, so each reloads for the new environment on its next lookup.
 */
package com.nortevio.domain;

import android.content.Context;

public class DomainConfig {
    public static String environment = "production";

    public static void setEnvironment(String environment) {
        DomainConfig.environment = environment;
        ConfigCache.clear();
        NameCache.clear();
    }

    public static void init(Context context, ConfigLoader configLoader, NameLoader nameLoader) {
        // The caches keep the application context rather than the caller's.
        ConfigCache.init(context.getApplicationContext(), configLoader);
        NameCache.init(context.getApplicationContext(), nameLoader);
    }

    public static String getNameValue(NameKey key) {
        return NameCache.getValue(key);
    }

    public static String getConfigValue(ConfigKey key) {
        return ConfigCache.getValue(key);
    }

    public static void setNameValue(NameKey key, String value) {
        NameCache.put(key, value);
    }
}
