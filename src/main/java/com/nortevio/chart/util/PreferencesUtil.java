/*
 * Stores index settings per quote as JSON int arrays in a private SharedPreferences file, using
 * Gson to write and read them. The setter and getter build the same key from the quote id, the
 * line type's value and the main index type, so a setting is found again only when all three
 * match.
 */
package com.nortevio.chart.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.nortevio.chart.model.LineType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PreferencesUtil {

    private static final String INDEX_SETTING_PREFERENCE = "index_setting";
    private static final String INDEX_SETTING_KEY_PATTERN = "%s:%s:%s";

    private static SharedPreferences getIndexSettingPreferences(Context context) {
        return context.getSharedPreferences(INDEX_SETTING_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static void setIndexSetting(Context context, String quoteId, LineType lineType, String mainIndexType, int[] indexSetting) {
        SharedPreferences sp = getIndexSettingPreferences(context);
        String key = getIndexSettingKey(quoteId, lineType, mainIndexType);
        // commit() writes synchronously, so a getIndexSetting call that follows sees the new
        // value.
        sp.edit()
                .putString(key, new Gson().toJson(indexSetting))
                .commit();
    }

    @Nullable
    public static int[] getIndexSetting(Context context, String quoteId, LineType lineType, String mainIndexType) {
        SharedPreferences sp = getIndexSettingPreferences(context);
        String key = getIndexSettingKey(quoteId, lineType, mainIndexType);
        // The null default marks a key that was never saved; the method then returns null rather
        // than an empty array.
        String string = sp.getString(key, null);
        if (string == null) {
            return null;
        }
        return new Gson().fromJson(string, new TypeToken<int[]>(){}.getType());
    }

    /**
     * Example: quote id "q1", line type value "v" and main index "MA" give the key "q1:v:MA".
     */
    private static String getIndexSettingKey(String quoteId, LineType lineType, String mainIndexType) {
        return String.format(INDEX_SETTING_KEY_PATTERN, quoteId, lineType.value, mainIndexType);
    }
}
