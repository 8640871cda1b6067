/*
 * Wraps android.util.Log under one tag, with a switch that silences all three levels at once.
 */
package com.nortevio.websocket.core;

import android.util.Log;

/**
 * 日志打印工具类
 */

public class SocketLog {
    private static final String TAG = "WEB_SOCKET";
    /**
     * Static, so disabling it affects every manager and client in the process.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        SocketLog.enabled = enabled;
    }

    public static void logInfo(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
