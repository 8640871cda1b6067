/*
 * Static front that forwards tracking calls to one StatisticsListener registered by init, always
 * passing the stored application context. Until init has run with a non-null listener, every track
 * and flush call does nothing. The one- and two-parameter helpers build their params through
 * EventBuilder, so empty keys and null values are dropped before the listener sees them.
 */
package com.soltetec.superstar.statistics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class StatisticsAgent {
    private static StatisticsListener listener;
    private static Context appContext;

    /**
     * 初始化方法，保存的是Application上下文
     * @param context 上下文
     * @param listener 对应的监听器
     */
    public static void init(Context context, StatisticsListener listener) {
        appContext = context.getApplicationContext();
        // A null listener leaves any earlier one registered, though appContext is still replaced;
        // the listener's own init gets the original context, not the application one.
        if (listener != null) {
            StatisticsAgent.listener = listener;
            listener.init(context);
        }
        Log.d("StatisticsAgent", "===init name: " + appContext.toString());
    }

    /**
     * 用于跟踪简单事件，不包含任何参数
     * @param event 事件的键名
     */
    public static void trackEvent(String event) {
        // Params is null for this call, so listeners must accept a null params object.
        dispatch(event, null);
    }

    /**
     * 用于跟踪事件，并包含一个参数
     * @param event 事件的键名
     * @param key 参数的键名
     * @param value 参数的值
     */
    public static void trackEventWithParam(String event, String key, Object value) {
        dispatch(event, new EventBuilder()
                .put(key, value)
                .build());
    }

    /**
     * 用于跟踪事件，并包含两个参数
     * @param event 事件的键名
     * @param key1 第一个参数的键名
     * @param value1 第一个参数的值
     * @param key2 第二个参数的键名
     * @param value2 第二个参数的值
     */
    public static void trackEventWithParams(String event, String key1, String value1, String key2, String value2) {
        JSONObject jsonObject = new EventBuilder()
                .put(key1, value1)
                .put(key2, value2)
                .build();
        dispatch(event, jsonObject);
    }

    /**
     * 跟踪带数据的事件
     * @param event 事件的键名
     * @param params 事件的参数集合
     */
    public static void trackEventWithData(String event, JSONObject params) {
        dispatch(event, params);
    }

    private static void dispatch(String event, JSONObject params) {
        if (listener != null && appContext != null) {
            listener.trackEvent(appContext, event, params);
        }
    }

    public static void trackPage(String event) {
        if (listener != null && appContext != null) {
            listener.trackPage(appContext, event);
        }
    }

    /**
     * Despite its page-style name, this forwards to the listener's trackEventWithData, not to
     * trackPage.
     */
    public static void trackPageWithData(String event, JSONObject params) {
        if (listener != null && appContext != null) {
            listener.trackEventWithData(appContext, event, params);
        }
    }

    /**
     * The context argument is ignored; the stored application context is passed instead.
     */
    public static void flush(Context context) {
        if (listener != null && appContext != null) {
            listener.flush(appContext);
        }
    }
}
