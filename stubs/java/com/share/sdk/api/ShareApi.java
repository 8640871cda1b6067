package com.share.sdk.api;

import android.content.Context;

/**
 * Stand-in for the share SDK's entry point that {@code com.nortevio.sharesdk.ShareManager} wraps (a
 * vendor sharing service that no registry serves). Its shares return to the app through the
 * platform's app; with none here, no share is ever pending, so {@link #resume} has nothing to
 * report and the callback is only kept until {@link #release}.
 */
public class ShareApi {
    private Context context;
    private Callback callback;

    private ShareApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ShareApi create(Context context) {
        return new ShareApi(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The app is back in front: a share that returned would be reported to the callback here. */
    public void resume() {
    }

    public void release() {
        callback = null;
        context = null;
    }

    /** The listener of a share's result (the app calls none of its members). */
    public interface Callback {
    }
}
