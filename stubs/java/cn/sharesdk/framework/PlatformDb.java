package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for ShareSDK's store of a platform's signed-in account: its access token, kept in the
 * platform's preferences.
 */
public class PlatformDb {
    private static final String KEY_TOKEN = "token";
    private final SharedPreferences preferences;

    PlatformDb(Context context, String platformName) {
        preferences = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, "");
    }

    public void putToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public void removeAccount() {
        preferences.edit().remove(KEY_TOKEN).apply();
    }
}
