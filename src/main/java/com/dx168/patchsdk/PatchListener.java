/*
 * Callbacks that report a patch run: start, messages, warnings, errors, failures, status, progress
 * and finish.
 */
package com.dx168.patchsdk;

public interface PatchListener {

    void onStart();

    void onMessage(String msg);

    void onWarning(String msg);

    void onError(Throwable t);

    void onFailure(Throwable t);

    void onStatus(String msg);

    void onProgress(String msg);

    void onFinish();

}
