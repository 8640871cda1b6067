package com.lzx.starrysky.manager;

import com.lzx.starrysky.model.SongInfo;

/**
 * Stand-in for StarrySky (com.lzx.starrysky, not served): told of the player's changes, on the
 * main thread.
 */
public interface OnPlayerEventListener {
    void onMusicSwitch(SongInfo songInfo);

    void onPlayerStart();

    void onPlayerPause();

    void onPlayerStop();

    void onPlayCompletion(SongInfo songInfo);

    void onBuffering();

    void onError(int errorCode, String errorMsg);
}
