package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

/** Stand-in for the Tingyun APM agent: the connection it wraps, handed back as it is. */
public final class NBSInstrumentation {

    private NBSInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
