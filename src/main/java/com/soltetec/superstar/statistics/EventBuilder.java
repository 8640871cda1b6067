/*
 * Collects event parameters into a JSONObject through chained put calls, skipping an empty or null
 * key and a null value; build returns that same object, not a copy.
 */
package com.soltetec.superstar.statistics;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventBuilder {
    private JSONObject params = new JSONObject();

    public EventBuilder put(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JSONObject build() {
        return params;
    }
}
