package com.nortevio.tdapp.module.im.reddot;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.http.api.PushMessageService;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.module.im.event.SystemMessageEvent;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.soltetec.userprovider.device.DeviceInfo2;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The system messages' red dot: the number of unread system notices, kept across starts. A push of
 * a notice turns it on, opening the notice centre turns it off, and after a login it is asked of
 * the notice server; each change posts SystemMessageEvent so the message bells show it.
 */
public class RedDotUtil {
    private static final String PREFS = "red_dot";
    private static final String KEY_SYSTEM_UNREAD = "system_unread";

    private static SharedPreferences prefs() {
        return FuturesApplication.from().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getSystemUnreadCount() {
        return prefs().getInt(KEY_SYSTEM_UNREAD, 0);
    }

    /** On: at least one unread notice; off: none. */
    public static void setSystemRedDotShow(boolean show) {
        int count = getSystemUnreadCount();
        setSystemUnreadCount(show ? Math.max(count, 1) : 0);
    }

    private static void setSystemUnreadCount(int count) {
        prefs().edit().putInt(KEY_SYSTEM_UNREAD, count).apply();
        EventBus.getDefault().post(new SystemMessageEvent());
    }

    /** Asks the notice server how many system notices the user hasn't read. */
    public static void refresh() {
        if (!UserHelper.getInstance().isAuthenticated()) {
            return;
        }
        RetrofitManager.getInstance().createService(FServerDomainType.NEWS, PushMessageService.class)
                .getIpoUnreadCount(1, UserHelper.getInstance().getSessionToken(), DeviceInfo2.getServerId(), "com.example.app")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        setSystemUnreadCount(result.total);
                    }
                }, error -> {
                });
    }
}
