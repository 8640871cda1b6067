/*
 * Static helpers that read and write single values in a named SharedPreferences file. Each put
 * opens a new editor and commits one value, and its boolean result is ignored. Each get without a
 * default falls back to false, 0L, 0 or an empty string.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

  public static SharedPreferences getPreferences(Context context, String name) {
    // MODE_PRIVATE keeps the file readable only by this app.
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public static SharedPreferences.Editor getEditor(Context context, String name) {
    return getPreferences(context, name).edit();
  }

  // boolean
  public static void putBoolean(Context context, String name, String key, boolean value) {
    // commit writes synchronously on the calling thread, so each put costs one disk write.
    getEditor(context, name).putBoolean(key, value).commit();
  }

  public static boolean getBoolean(Context context, String name, String key) {
    return getBoolean(context, name, key, false);
  }

  public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
    return getPreferences(context, name).getBoolean(key, defaultValue);
  }

  // long
  public static void putLong(Context context, String name, String key, long value) {
    getEditor(context, name).putLong(key, value).commit();
  }

  public static long getLong(Context context, String name, String key) {
    return getLong(context, name, key, 0L);
  }

  public static long getLong(Context context, String name, String key, long defaultValue) {
    return getPreferences(context, name).getLong(key, defaultValue);
  }

  // int
  public static void putInt(Context context, String name, String key, int value) {
    getEditor(context, name).putInt(key, value).commit();
  }

  public static int getInt(Context context, String name, String key) {
    return getInt(context, name, key, 0);
  }

  public static int getInt(Context context, String name, String key, int defaultValue) {
    return getPreferences(context, name).getInt(key, defaultValue);
  }

  // string
  public static void putString(Context context, String name, String key, String value) {
    getEditor(context, name).putString(key, value).commit();
  }

  public static String getString(Context context, String name, String key) {
    return getString(context, name, key, "");
  }

  public static String getString(Context context, String name, String key, String defaultValue) {
    return getPreferences(context, name).getString(key, defaultValue);
  }
}
