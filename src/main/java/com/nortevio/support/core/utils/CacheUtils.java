/*
 * Stores, reads and clears simple values in SharedPreferences files opened in private mode, using
 * the file named by PREFS_NAME unless the caller names another. Both put and get pick the typed
 * accessor from the runtime class name of the value or of the default, so only Integer, Boolean,
 * String, Float and Long are handled. Writes go through commit, which writes synchronously.
 */
package com.nortevio.support.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {

    public static final String PREFS_NAME = "cached_data";

    /**
     * 保存到默认文件，参见PREFS_NAME
     */
    public static void put(Context ctx, String key, Object value) {
        put(ctx, PREFS_NAME, key, value);
    }

    /**
     * 保存到指定文件
     */
    public static void put(Context ctx, String prefsName, String key, Object value) {
        // A value of any other type, such as a Double, matches no branch, so the commit below
        // writes nothing for it. A null value throws NullPointerException here.
        String type = value.getClass().getSimpleName();
        SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        // commit blocks until the write finishes and returns a success flag, which is discarded
        // here.
        editor.commit();
    }

    public static void removeDefault(Context ctx, String key) {
        remove(ctx, PREFS_NAME, key);
    }

    public static void remove(Context ctx, String prefsName, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove(key);
        editor.commit();
    }

    /**
     * 获取默认文件中键值，内部决定数据类型
     *
     * @param defaultObj 默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context ctx, String key, T defaultObj) {
        // The cast is unchecked; the type read follows the default's class, so a default of 0
        // reads the key as an int.
        return (T) get(ctx, PREFS_NAME, key, defaultObj);
    }

    public static Object get(Context ctx, String prefsName, String key, Object defaultObj) {
        // If the stored value has a different type than the default, the SharedPreferences getter
        // throws ClassCastException. An unsupported default type returns null, not the default.
        String type = defaultObj.getClass().getSimpleName();
        SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObj);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObj);
        } else if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObj);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObj);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObj);
        }

        return null;
    }

    public static void clearAll(Context ctx) {
        clear2(ctx, PREFS_NAME);
    }

    /**
     * 清除指定的cache文件
     */
    public static void clear2(Context ctx, String filename) {
        SharedPreferences sp = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // Removes every key in the named file, not only the keys written through this class.
        sp.edit().clear().commit();

    }
}
