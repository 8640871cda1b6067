/*
 * Writes a debug-level message to Android's log under the given tag.
 */
package com.alrevel.common.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
