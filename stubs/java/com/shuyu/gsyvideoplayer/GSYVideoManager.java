package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's manager (com.shuyu.gsyvideoplayer, not served): one video plays at
 * a time; the manager knows which player it is, with its list position, and mutes it or pauses it.
 */
public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer current;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Pauses the video that plays, as its page goes out of sight. */
    public static void onPause() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoPause();
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (current != null) {
            current.applyMute(needMute);
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /** The list position of the player that plays, or -1. */
    public int getPlayPosition() {
        return current == null ? -1 : current.getPlayPosition();
    }

    /** A player starts: the one that played before stops. */
    public void setCurrent(GSYBaseVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    public void clearCurrent(GSYBaseVideoPlayer player) {
        if (current == player) {
            current = null;
        }
    }
}
