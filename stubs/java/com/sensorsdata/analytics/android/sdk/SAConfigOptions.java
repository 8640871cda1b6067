/*
 * Chained setters store each option in a field, returning this.
 */
package com.sensorsdata.analytics.android.sdk;

/** Stand-in for the SensorsData SDK's start-up options (server url, auto-track types, logging). */
public class SAConfigOptions {

    final String serverUrl;
    int autoTrackEventType;
    boolean logEnabled;
    boolean trackAppCrash;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        this.logEnabled = enable;
        return this;
    }

    public SAConfigOptions enableTrackAppCrash() {
        this.trackAppCrash = true;
        return this;
    }
}
