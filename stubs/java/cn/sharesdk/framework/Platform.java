package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

/**
 * Stand-in for a ShareSDK platform (a vendor sign-in service that can't be had here). A platform
 * runs its actions on a background thread, as the real SDK does, and reports them to its listener.
 */
public abstract class Platform {
    /** The action code that {@link #showUser} reports its result under. */
    public static final int SHOW_USER = 8;

    private PlatformActionListener listener;
    private PlatformDb db;
    private boolean ssoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        if (db == null) {
            Context context = MobSDK.getContext();
            if (context == null) {
                throw new IllegalStateException("MobSDK.init was not called");
            }
            db = new PlatformDb(context, getName());
        }
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /** true turns single sign-on through the platform's app off (the web page is used instead). */
    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    public boolean isSSODisabled() {
        return ssoDisabled;
    }

    /** Authorises the account and fetches its profile ({@code account} null: the signed-in one). */
    public void showUser(final String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doShowUser(account);
            }
        }, getName() + "-showUser").start();
    }

    protected abstract void doShowUser(String account);
}
