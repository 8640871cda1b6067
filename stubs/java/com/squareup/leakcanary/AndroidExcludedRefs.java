package com.squareup.leakcanary;

/** Stand-in for LeakCanary's AndroidExcludedRefs (a debug tool): the app's default exclusions. */
public final class AndroidExcludedRefs {

    private AndroidExcludedRefs() {
    }

    public static ExcludedRefs.Builder createAppDefaults() {
        return new ExcludedRefs.Builder();
    }
}
