package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

/** Stand-in for the Tingyun APM agent: the OkHttp builder it hands out, with no monitoring added. */
public final class NBSOkHttp3Instrumentation {

    private NBSOkHttp3Instrumentation() {
    }

    public static OkHttpClient.Builder builderInit() {
        return new OkHttpClient.Builder();
    }
}
