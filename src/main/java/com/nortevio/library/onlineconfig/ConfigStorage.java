/*
 * Persists config strings in a private SharedPreferences file. Each save overload wraps its writes
 * in a SaveAction, which opens an editor, lets the subclass fill it and commits, so the keys of
 * one call land in a single commit.
 */
package com.nortevio.library.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

class ConfigStorage {

    private static final String PREFS_NAME = "online_config";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        // Missing keys come back as an empty string, so callers cannot tell an absent key from a
        // stored empty value.
        return getPreferences(context).getString(key, "");
    }

    public void save(Context context, final HashMap<String, String> map) {
        if (map != null) {
            save(context, new SaveAction() {
                @Override
                public void fillEditor(SharedPreferences.Editor editor) {
                    for (String key : map.keySet()) {
                        // Null values are skipped rather than written, so they leave any earlier
                        // stored value for that key in place.
                        if (map.get(key) != null) {
                            editor.putString(key, map.get(key));
                        }
                    }
                }
            });
        }
    }

    public void save(Context context, final String key, final String value) {
        save(context, new SaveAction() {
            @Override
            public void fillEditor(SharedPreferences.Editor editor) {
                editor.putString(key, value);
            }
        });
    }

    public void save(Context context, SaveAction saveAction) {
        saveAction.apply(context);
    }

    static abstract class SaveAction {
        public abstract void fillEditor(SharedPreferences.Editor editor);

        void apply(Context context) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            fillEditor(editor);
            // commit finishes writing before it returns, so every save blocks the calling thread
            // until the file is updated.
            editor.commit();
        }
    }

}
