/*
 * Keeps one shared ShareManager that owns a single ShareApi: init creates the ShareApi from a
 * context and sets its callback, and resume and release are passed on to it only after init has
 * run at least once.
 */
package com.nortevio.sharesdk;

import android.content.Context;

import com.share.sdk.api.ShareApi;

/**
 * 分享模块
 */

public class ShareManager {
    private static ShareManager instance;
    private ShareApi shareApi;

    private ShareManager() {

    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化分享，已有实例时先释放
     *
     * @param context  上下文
     * @param callback 分享回调
     */
    public void init(Context context, ShareApi.Callback callback) {
        // Releasing the previous ShareApi before creating a new one means that calling init again
        // does not leave the earlier instance unreleased.
        if (shareApi != null) {
            shareApi.release();
        }
        shareApi = ShareApi.create(context);
        shareApi.setCallback(callback);
    }

    public void resume() {
        if (shareApi != null) {
            shareApi.resume();
        }
    }

    public void release() {
        if (shareApi != null) {
            shareApi.release();
        }
    }
}
