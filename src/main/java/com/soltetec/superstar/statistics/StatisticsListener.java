/*
 * Receiver that StatisticsAgent forwards to; every call except init gets the stored application
 * context, and trackEvent may receive null params.
 */
package com.soltetec.superstar.statistics;

import android.content.Context;

import org.json.JSONObject;

public interface StatisticsListener {
    void init(Context context);
    void trackPage(Context context, String event);
    void trackEvent(Context context, String event, JSONObject params);
    void flush(Context context);
    void trackEventWithData(Context context, String event, JSONObject params);
}
