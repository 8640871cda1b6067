/*
 * Wraps SharedPreferences files opened by name in MODE_PRIVATE, so each call names both the file
 * and the key. Every put method opens a new editor and commits it synchronously, blocking the
 * calling thread until the write finishes, and drops commit's result. Getters without a default
 * return false, 0, 0L or an empty string for a missing key.
 */
package com.nortevio.tdapp.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh editor on each call; its edits are stored only after commit or apply on that
     * same editor.
     */
    public static SharedPreferences.Editor getEditor(Context context, String name) {
        return getPrefs(context, name).edit();
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        getEditor(context, name).putBoolean(key, value).commit();
    }

    /**
     * As with SharedPreferences itself, reading a key stored as another type throws
     * ClassCastException; this holds for every getter here.
     */
    public static boolean getBoolean(Context context, String name, String key) {
        return getPrefs(context, name).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        return getPrefs(context, name).getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        getEditor(context, name).putLong(key, value).commit();
    }

    public static long getLong(Context context, String name, String key) {
        return getPrefs(context, name).getLong(key, 0L);
    }

    public static long getLong(Context context, String name, String key, long defaultValue) {
        return getPrefs(context, name).getLong(key, defaultValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        getEditor(context, name).putInt(key, value).commit();
    }

    public static int getInt(Context context, String name, String key) {
        return getPrefs(context, name).getInt(key, 0);
    }

    public static int getInt(Context context, String name, String key, int defaultValue) {
        return getPrefs(context, name).getInt(key, defaultValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        getEditor(context, name).putString(key, value).commit();
    }

    public static String getString(Context context, String name, String key) {
        return getPrefs(context, name).getString(key, "");
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return getPrefs(context, name).getString(key, defaultValue);
    }

}
