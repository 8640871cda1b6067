package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's WeChat platform. WeChat's sign-in service can't be had on this machine,
 * so the stand-in plays the WeChat account of this device: made once (an open id, a union id and a
 * nickname kept in preferences), authorised with a fresh access token each time, and handed to the
 * listener as the profile map that WeChat returns.
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void doShowUser(String account) {
        PlatformActionListener listener = getPlatformActionListener();
        Context context = MobSDK.getContext();
        if (context == null) {
            if (listener != null) {
                listener.onError(this, SHOW_USER, new IllegalStateException("MobSDK.init was not called"));
            }
            return;
        }
        SharedPreferences store = context.getSharedPreferences("sharesdk_wechat_account", Context.MODE_PRIVATE);
        String id = store.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("id", id).apply();
        }
        getDb().putToken(UUID.randomUUID().toString().replace("-", ""));
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("openid", "o" + id.substring(0, 16));
        profile.put("unionid", "u" + id.substring(16));
        profile.put("nickname", "wx_" + id.substring(0, 6));
        profile.put("headimgurl", "");
        profile.put("sex", "0");
        profile.put("city", "");
        profile.put("province", "");
        profile.put("country", "");
        if (listener != null) {
            listener.onComplete(this, SHOW_USER, profile);
        }
    }
}
