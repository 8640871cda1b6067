package com.soltetec.userprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belromex.loginprovider.data.User;
import com.google.gson.Gson;

/**
 * The signed-in user of this device, kept as JSON in the preferences "user_info": every field,
 * the session token included, so the account outlives the process. A device without one holds an
 * empty User.
 */
public class UserInfoHelper {
    private static final String PREFS = "user_info";
    private static final String KEY_USER = "user";
    /** userType of an account that has opened a trading account. */
    private static final int VIP_USER_TYPE = 2;

    private static UserInfoHelper instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private User user;

    private UserInfoHelper(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One helper per application (a new application, as in each test, gets its own). */
    public static synchronized UserInfoHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserInfoHelper(context);
        }
        return instance;
    }

    public User getUser() {
        if (user == null) {
            String json = preferences.getString(KEY_USER, null);
            user = json == null ? null : gson.fromJson(json, User.class);
            if (user == null) {
                user = new User();
            }
        }
        return user;
    }

    /** Stores the user; null stores an empty one. */
    public void setUser(User user) {
        this.user = user == null ? new User() : user;
        preferences.edit().putString(KEY_USER, gson.toJson(this.user)).commit();
    }

    public String getToken() {
        return getUser().token;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getUsername() {
        return getUser().username;
    }

    public boolean hasPhone() {
        return !TextUtils.isEmpty(getUser().phone);
    }

    /** Whether the account has its investment-adviser WeChat (attachment.investWechat). */
    public boolean hasInvestWechat() {
        User.Attachment attachment = getUser().attachment;
        return attachment != null && !TextUtils.isEmpty(attachment.investWechat);
    }

    public boolean isVipUser() {
        return getUser().userType == VIP_USER_TYPE;
    }

    public int getUserType() {
        return getUser().userType;
    }

    public long getCreateTime() {
        return getUser().createTime;
    }
}
