/*
 * Forwards navigation requests from web pages to NuggetNavigator, which opens the target named by
 * the request's schema string.
 */
package com.nortevio.tdapp.module.webview;

import android.content.Context;

import com.nortevio.logutil.YtxLog;
import com.nortevio.tdapp.provider.navigation.NuggetNavigator;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class Navigator {

    private static final String TAG = "Navigator";

    /**
     * Returns an empty string when the JSON has no name or cannot be parsed.
     */
    private static String parseName(String json) {
        String name = "";
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            YtxLog.debugWithTag("webview navigator", e.toString());
        }
        return name;
    }

    public static void navigate(final NavigationRequest request, Context context) {
        // Logs the request object's default string form, not its schema.
        YtxLog.debugWithTag(TAG, "navigate: " + request);
        NuggetNavigator.navigateToUrl(context, request.schema);
    }

}
