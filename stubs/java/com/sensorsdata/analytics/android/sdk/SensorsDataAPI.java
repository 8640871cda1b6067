package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the SensorsData analytics SDK (not served; an analytics service): it keeps the
 * events the app tracks in the log and sends nothing. {@link #sharedInstance()} is null until
 * {@link #sharedInstance(Context, SAConfigOptions)} has run, as with the SDK.
 */
public class SensorsDataAPI {

    private static final String TAG = "SensorsDataAPI";
    private static SensorsDataAPI instance;

    private final SAConfigOptions options;

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, SAConfigOptions options) {
        if (instance == null) {
            instance = new SensorsDataAPI(options);
        }
        return instance;
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void setFlushNetworkPolicy(int networkTypePolicy) {
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    public void track(String eventName, JSONObject properties) {
        if (options.logEnabled) {
            Log.d(TAG, eventName + " " + properties);
        }
    }

    public void trackTimerBegin(String eventName) {
    }

    public void trackTimerEnd(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    public void profileSet(JSONObject properties) {
    }

    public void registerSuperProperties(JSONObject superProperties) {
    }
}
