package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

/** Stand-in for the Tingyun APM agent: its JSONArray wrappers do the wrapped call and return its result. */
public final class NBSJSONArrayInstrumentation {

    private NBSJSONArrayInstrumentation() {
    }

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }

    public static String toString(Object array) {
        return array.toString();
    }
}
