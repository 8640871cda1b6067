package com.hyphenate;

/**
 * Stand-in for the Hyphenate (Easemob) IM SDK, which no registry serves: the result of an
 * asynchronous call such as a login, on the SDK's own thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
