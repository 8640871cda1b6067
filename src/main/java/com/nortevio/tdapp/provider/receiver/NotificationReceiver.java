/*
 * Broadcast receiver that maps media notification button actions onto the MusicManager singleton:
 * toggle play or pause, next, previous, and favourite or lyrics UI updates. Each action string is
 * checked on its own, and an intent with an empty action is ignored.
 */
package com.nortevio.tdapp.provider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.session.PlaybackState;
import android.text.TextUtils;

import com.lzx.starrysky.manager.MusicManager;
import com.lzx.starrysky.model.SongInfo;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

  /**
   * Action strings compared against the incoming intent's action.
   */
  public static String actionPlayOrPause = "ACTION_PLAY_OR_PAUSE";
  public static String actionNext = "ACTION_NEXT";
  public static String actionPrevious = "ACTION_PRE";
  public static String actionFavorite = "ACTION_FAVORITE";
  public static String actionLyrics = "ACTION_LYRICS";

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (TextUtils.isEmpty(action)) {
      return;
    }
    if (actionPlayOrPause.equals(action)) {
      // When playing, the action pauses. Otherwise it resumes only if there is no current song or
      // the current song has a non-empty URL.
      if (MusicManager.getInstance().getState() == PlaybackState.STATE_PLAYING) {
        MusicManager.getInstance().pauseMusic();
      } else {
        SongInfo playingMusic = MusicManager.getInstance().getNowPlayingSongInfo();
        if (playingMusic == null || !TextUtils.isEmpty(playingMusic.getSongUrl())) {
          resumePlayback();
        }
      }
    }
    if (actionNext.equals(action)) {
      int currentIndex = MusicManager.getInstance().getNowPlayingIndex();
      List<SongInfo> list = MusicManager.getInstance().getPlayList();
      // Skips only when the current song is not the last one and the next song has a URL; for
      // example, with 3 songs at index 2, 2 < 2 fails and nothing happens.
      if (currentIndex < list.size() - 1) {
        SongInfo newPlayingMusic = list.get(currentIndex + 1);
        if (!TextUtils.isEmpty(newPlayingMusic.getSongUrl())) {
          skipToNext();
        }
      }
    }
    if (actionPrevious.equals(action)) {
      int currentIndex = MusicManager.getInstance().getNowPlayingIndex();
      List<SongInfo> list = MusicManager.getInstance().getPlayList();
      // Skips back only from index 1 or higher, and only if the previous song has a URL.
      if (currentIndex > 0) {
        SongInfo newPlayingMusic = list.get(currentIndex - 1);
        if (!TextUtils.isEmpty(newPlayingMusic.getSongUrl())) {
          skipToPrevious();
        }
      }
    }
    if (actionFavorite.equals(action)) {
      MusicManager.getInstance().updateFavoriteUI(true);
    }
    if (actionLyrics.equals(action)) {
      MusicManager.getInstance().updateLyricsUI(true);
    }
  }

  private static void resumePlayback() {
    MusicManager.getInstance().restoreMusic();
  }

  private static void skipToNext() {
    MusicManager.getInstance().skipToNext();
  }

  private static void skipToPrevious() {
    MusicManager.getInstance().skipToPrevious();
  }
}
