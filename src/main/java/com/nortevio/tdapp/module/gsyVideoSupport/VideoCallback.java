/*
 * Adds pause, resume and release notices to the player library's full callback interface.
 */
package com.nortevio.tdapp.module.gsyVideoSupport;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public interface VideoCallback extends StandardVideoAllCallBack {
    void onPaused();
    void onResumed();
    void onReleased();
}
