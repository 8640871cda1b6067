package com.squareup.leakcanary;

/**
 * Stand-in for LeakCanary's ExcludedRefs (a debug tool): the known framework leaks to ignore. The
 * stand-in traces no reference paths, so it holds none.
 */
public final class ExcludedRefs {

    private ExcludedRefs() {
    }

    public static final class Builder {
        public ExcludedRefs build() {
            return new ExcludedRefs();
        }
    }
}
