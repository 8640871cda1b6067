/*
 * Signs a user in with WeChat through ShareSDK and hands the resulting profile, or a failure
 * message, to a ShareSDKHandlerListener. Callers get an instance from create, which stores the
 * Context used by initSdk, string lookups and notifications, and should set the listener before
 * authorizeWechat so the loading callback is delivered. authorizeWechat clears any stored WeChat
 * account and requests the user's profile with this object as the platform listener. Only
 * callbacks carrying the user-info action code become messages; onComplete stores the parsed
 * WechatUserInfo in a field before posting, and handleMessage later reads that field to report
 * success.
 */
package com.nortevio.tdapp.module.wode.wechat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.nortevio.logutil.YtxLog;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.wode.share.WechatUserInfo;
import com.nortevio.tdapp.support.utils.ToastUtil;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * Runs WeChat authorization through ShareSDK. SDK callbacks are turned into messages sent to this
 * object via UIHandler, and handleMessage then informs the ShareSDKHandlerListener.
 */
public final class WxSDKHandler implements Handler.Callback, PlatformActionListener {
    private static final String TAG = "ShareSDKHandler";

    /**
     * Values that the SDK callbacks put in msg.what and that handleMessage switches on.
     */
    private static final int MSG_AUTH_SUCCESS = 1;
    private static final int MSG_COMPLETE = 2;
    private static final int MSG_CANCEL = 3;
    private static final int MSG_ERROR = 4;
    private static final int MSG_EXTRA = 5;

    private static final int AUTH_DELAY_MS = 2000;

    // Platform action code delivered for showUser()
    private static final int ACTION_USER_INFO = 8;

    /**
     * Set only by create; handleMessage reads strings from it in every handled branch except
     * MSG_COMPLETE.
     */
    private Context context;
    private ShareSDKHandlerListener callback;
    /**
     * Written by saveUserInfo during the SDK callback and read by handleMessage for MSG_COMPLETE.
     * It stays from one authorization to the next unless it is replaced.
     */
    private WechatUserInfo userInfo;

    /**
     * Private, so instances come only from create, which sets the context.
     */
    private WxSDKHandler() {
    }

    public static WxSDKHandler create(Context context) {
        WxSDKHandler sdkHandler = new WxSDKHandler();
        sdkHandler.context = context;
        return sdkHandler;
    }

    public void setCallback(ShareSDKHandlerListener callback) {
        this.callback = callback;
    }

    public void initSdk() {
        MobSDK.init(context);
    }

    public void authorizeWechat() {
        // A new Wechat platform object is made on each call, so the listener and settings are
        // applied fresh every time.
        Platform platform = new Wechat();
        authorizePlatform(platform);
    }

    /**
     * onThirdPartyLoading fires before any SDK call, so the callback sees the start even when
     * authorization fails at once.
     */
    private void authorizePlatform(Platform platform) {
        if (callback != null) {
            callback.onThirdPartyLoading(platform);
        }

        // Clears the platform's stored account data, so the token that saveUserInfo later reads
        // comes from this authorization.
        platform.getDb().removeAccount();
        ShareSDK.removeCookieOnAuthorize(true);
        // Registering this object routes onComplete, onError and onCancel back to this class.
        platform.setPlatformActionListener(this);
        platform.SSOSetting(true);
        // Requests the user's profile; its results arrive with action code 8, the only code the
        // callbacks act on.
        platform.showUser(null);
    }

    private void notifyUserInfo(WechatUserInfo info) {
        if (callback != null) {
            callback.onThirdPartySuccess(info);
        }
    }

    private void showNotification(long cancelTime, String text) {
        try {
            Context app = context.getApplicationContext();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

            // A fixed id, with a cancel first, means each new notification replaces the previous
            // one instead of stacking.
            final int id = 165191050;
            nm.cancel(id);

            long when = System.currentTimeMillis();
            Notification notification;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getString(R.string.sso_login_notification))
                    .setContentText(text)
                    .setTicker(text)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(),
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            notification = builder.build();
            nm.notify(id, notification);
        } catch (Exception e) {
            YtxLog.errorWithTag(TAG, e.toString());
        }
    }

    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Callbacks with other action codes are ignored. saveUserInfo runs before posting, so
        // userInfo is already set when handleMessage handles MSG_COMPLETE.
        if (i == ACTION_USER_INFO) {
            saveUserInfo(hashMap, platform);

            Message msg = new Message();
            msg.what = MSG_COMPLETE;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        }
    }

    public void onError(Platform platform, int i, Throwable t) {
        if (i == ACTION_USER_INFO) {
            Message msg = new Message();
            msg.what = MSG_ERROR;
            msg.obj = t;
            UIHandler.sendMessage(msg, this);

            // This toast is shown for every user-info error while a context is set, whatever the
            // cause; handleMessage picks a cause-specific notification separately.
            if (context != null) {
                ToastUtil.showToast("您还未安装微信");
            }
        }
        // Logged for every action code, not just user info.
        YtxLog.errorWithTag(TAG, t.toString());
    }

    public void onCancel(Platform platform, int i) {
        if (i == ACTION_USER_INFO) {
            Message msg = new Message();
            msg.what = MSG_CANCEL;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        }
    }

    private void saveUserInfo(HashMap<String, Object> data, Platform platform) {
        // Null data leaves userInfo as it was, so MSG_COMPLETE then reports the previous profile,
        // or nothing if there was none.
        if (data != null) {
            userInfo = new WechatUserInfo();
            if (platform != null) {
                // The token comes from the platform's account store, not from the profile map.
                userInfo.accessToken = platform.getDb().getToken();
            }
            // String.valueOf turns a missing key into the text "null"; for example, a map without
            // "unionid" gives unionId equal to "null", not a null field.
            userInfo.city = String.valueOf(data.get("city"));
            userInfo.country = String.valueOf(data.get("country"));
            userInfo.headImgUrl = String.valueOf(data.get("headimgurl"));
            userInfo.nickName = String.valueOf(data.get("nickname"));
            userInfo.province = String.valueOf(data.get("province"));
            userInfo.sex = String.valueOf(data.get("sex"));
            userInfo.unionId = String.valueOf(data.get("unionid"));
            userInfo.openId = String.valueOf(data.get("openid"));
        }
    }

    /**
     * 接收到消息
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_SUCCESS:
                showNotification(AUTH_DELAY_MS, context.getString(R.string.auth_success));
                break;
            case MSG_COMPLETE:
                // With no saved profile, the listener gets neither success nor error for this
                // message.
                if (userInfo != null) {
                    notifyUserInfo(userInfo);
                }
                break;
            case MSG_CANCEL:
                // A cancel reaches the listener as a failure with the auth_failed text, while the
                // notification shows cancel_auth.
                if (callback != null) {
                    callback.onThirdPartyError(context.getString(R.string.auth_failed));
                }
                showNotification(AUTH_DELAY_MS, context.getString(R.string.cancel_auth));
                break;
            case MSG_ERROR:
                // Every error gives the listener the not_install_wechat text; only the
                // notification varies by cause.
                if (callback != null) {
                    callback.onThirdPartyError(context.getString(R.string.not_install_wechat));
                }
                // The cause is matched by the throwable's simple class name. For example,
                // WechatClientNotExistException selects fail_reason_4_wechat, and any unlisted
                // type falls back to auth_failed.
                String className = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(className) ||
                        "WechatTimelineNotSupportedException".equals(className)) {
                    showNotification(AUTH_DELAY_MS, context.getString(R.string.fail_reason_4_wechat));
                } else if ("QQClientNotExistException".equals(className)) {
                    showNotification(AUTH_DELAY_MS, context.getString(R.string.fail_reason_4_qq));
                } else {
                    showNotification(AUTH_DELAY_MS, context.getString(R.string.auth_failed));
                }
                break;
            default:
                break;
        }

        // Returns false for every message, whether handled or not.
        return false;
    }

    /**
     * Success and error calls come from handleMessage, while onThirdPartyLoading is called
     * directly from authorizePlatform on the thread that started the authorization.
     */
    public interface ShareSDKHandlerListener {
        void onThirdPartyLoading(Platform platform);

        void onThirdPartySuccess(WechatUserInfo userInfo);

        void onThirdPartyError(String message);
    }
}
