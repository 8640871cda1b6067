package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Stand-in for the Shanyan one-click login SDK's manager (a carrier sign-in service: it reads the
 * phone number from the mobile carrier's gateway), with the calls that the app makes. No carrier
 * gateway can be reached from this machine, so each step reports {@link #NO_CARRIER} to its
 * callback on the main thread, and the app falls back to its own login screens.
 */
public final class OneKeyLoginManager {
    /** The code of every step here: no carrier network to ask. */
    public static final int NO_CARRIER = 1023;
    private static final String NO_CARRIER_MESSAGE = "{\"message\":\"no carrier network\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig authPage;

    /** A step's outcome: a code and the SDK's JSON text. */
    public interface Callback {
        void onResult(int code, String result);
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Initialises the SDK with the app's id and key. */
    public void init(Context context, String appId, String appKey, Callback callback) {
        report(callback);
    }

    /** Sets the auth page that the next open shows. */
    public void setAuthThemeConfig(ShanYanUIConfig authPage) {
        this.authPage = authPage;
    }

    /**
     * Opens the auth page: {@code opened} hears whether it opened, {@code result} the login (only
     * after the page opened, so never here).
     */
    public void openLoginAuth(boolean finishOnLogin, int timeoutSeconds, Callback opened, Callback result) {
        report(opened);
    }

    /** Fetches the phone number ahead of the auth page. */
    public void getPhoneInfo(Callback callback) {
        report(callback);
    }

    private void report(final Callback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(NO_CARRIER, NO_CARRIER_MESSAGE);
            }
        });
    }
}
