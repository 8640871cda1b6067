package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (a vendor sign-in and sharing service that can't be had here).
 * A sign-in runs on a background thread, as the real SDK does, and reports to the listener; a share
 * goes to the platform's app, which is not here: it is handed over at once and its result comes
 * back on the main thread, as the app's return does.
 */
public abstract class Platform {
    /** The action code that {@link #showUser} reports its result under. */
    public static final int SHOW_USER = 8;
    /** The action code that {@link #share} reports its result under. */
    public static final int ACTION_SHARE = 9;
    /** A share of a web page: title, text and image with the page's link. */
    public static final int SHARE_WEBPAGE = 4;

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

    /**
     * Shares to the platform. A web page share without a link is refused, as the platform's own
     * check of its arguments refuses it; any other completes.
     */
    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (MobSDK.getContext() == null) {
                    listener.onError(Platform.this, ACTION_SHARE, new IllegalStateException("MobSDK.init was not called"));
                } else if (params.getShareType() == SHARE_WEBPAGE && TextUtils.isEmpty(params.getUrl())) {
                    listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("a web page share needs its url"));
                } else {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /** What a share sends. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String imageUrl;
        private String url;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
