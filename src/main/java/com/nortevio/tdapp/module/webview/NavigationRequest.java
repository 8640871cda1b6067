/*
 * Parses a navigation message from a web page and keeps only its schema string.
 */
package com.nortevio.tdapp.module.webview;

import com.nortevio.logutil.YtxLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class NavigationRequest {

    private static final String TAG = "Navigation";
    public String schema;

    public static NavigationRequest parse(String json) {
        NavigationRequest request = new NavigationRequest();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);

            // If schema is missing or the JSON is invalid, the error is logged and schema stays
            // null.
            request.schema = jsonObject.getString("schema");
        } catch (JSONException e) {
            YtxLog.errorWithTag("webview " + TAG, e.getMessage());
        }
        return request;
    }

}
