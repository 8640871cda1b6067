/*
 * Stores two boolean flags, a save setting and a guide-shown marker, under separate keys in one
 * named preferences file through SharedPrefsUtil. Each setter writes its key and the matching
 * getter reads the same key back.
 */
package com.soltetec.newstar.module.live.comments;

import android.content.Context;

import com.nortevio.ngt.player.SharedPrefsUtil;

/**
 * 评论页，保存用户设置的地方
 */
public class CommentPreferences {
    private static String PREF_NAME = "comment_support";
    private static String KEY_SAVE = "save";
    private static String KEY_GUIDE = "guide";

    public static void setSaveEnabled(Context context, boolean state) {
        SharedPrefsUtil.putBoolean(context, PREF_NAME, KEY_SAVE, state);
    }

    public static boolean isSaveEnabled(Context context) {
        // No default is passed, so the value for a never-written key is whatever SharedPrefsUtil
        // returns.
        return SharedPrefsUtil.getBoolean(context, PREF_NAME, KEY_SAVE);
    }

    public static void setGuideShown(Context context, boolean state) {
        SharedPrefsUtil.putBoolean(context, PREF_NAME, KEY_GUIDE, state);
    }

    public static boolean isGuideShown(Context context) {
        return SharedPrefsUtil.getBoolean(context, PREF_NAME, KEY_GUIDE);
    }
}
