package com.squareup.leakcanary;

import java.io.Serializable;

/** Stand-in for LeakCanary's HeapDump (a debug tool): what was watched, and for how long. */
public final class HeapDump implements Serializable {

    public final String referenceKey;
    public final long watchDurationMs;

    HeapDump(String referenceKey, long watchDurationMs) {
        this.referenceKey = referenceKey;
        this.watchDurationMs = watchDurationMs;
    }
}
