package com.adhoc.adhocsdk;

/**
 * Stand-in for the AdHoc A/B testing SDK (a remote experiment service): no experiment is running
 * here, so every flag has its default value.
 */
public final class AdhocTracker {

    private AdhocTracker() {
    }

    public static <T> T getFlag(String key, T defaultValue) {
        return defaultValue;
    }
}
