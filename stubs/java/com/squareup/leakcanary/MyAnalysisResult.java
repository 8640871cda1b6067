package com.squareup.leakcanary;

import java.io.Serializable;

/** Stand-in for the modified LeakCanary's analysis result (a debug tool): whether and what leaked. */
public final class MyAnalysisResult implements Serializable {

    public final boolean leakFound;
    public final String className;

    MyAnalysisResult(boolean leakFound, String className) {
        this.leakFound = leakFound;
        this.className = className;
    }
}
