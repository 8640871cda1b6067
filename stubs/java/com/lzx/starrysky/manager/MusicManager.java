package com.lzx.starrysky.manager;

import android.media.MediaPlayer;
import android.media.session.PlaybackState;

import com.lzx.starrysky.model.SongInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for StarrySky's player (com.lzx.starrysky, not served), under the library's names.
 * One track at a time, played by Android's MediaPlayer: playMusicByInfo plays a track (resumes it
 * when it is the paused current one), pauseMusic pauses, stopMusic stops, seekTo seeks; isPlaying
 * tells whether it plays, getNowPlayingSongId is the current track's id, getDuration its length and
 * getPlayingPosition the position, in milliseconds; addPlayerEventListener and
 * removePlayerEventListener add and remove a listener.
 * Apart from that track, a play list with a current track, played through its own MediaPlayer:
 * updateSongUrl gives a track its address, getNowPlayingIndex is the current index, getPlayList the
 * play list, skipToNext and skipToPrevious skip to the next and the previous track; nowCourseNo
 * (not in the library) is the course whose news the list reads aloud. getState is the list's
 * playback state (a PlaybackState state: playing, paused, stopped or none), getNowPlayingSongInfo
 * the current track (null with an empty list), pauseMusic also pauses it, restoreMusic plays or
 * resumes the current track; updateFavoriteUI and updateLyricsUI keep the notification's favourite
 * and lyrics switches (the stand-in posts no notification).
 */
public class MusicManager {
    private static final MusicManager INSTANCE = new MusicManager();

    private final List<OnPlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer player;
    private SongInfo current;
    private boolean prepared;

    public String nowCourseNo = "";
    private final List<SongInfo> playList = new ArrayList<>();
    private int nowPlayingIndex;
    private MediaPlayer listPlayer;
    private int state;
    private boolean favorite;
    private boolean lyrics;

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    public void playMusicByInfo(final SongInfo song) {
        if (player != null && prepared && current != null && current.getSongId().equals(song.getSongId())) {
            player.start();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerStart();
            }
            return;
        }
        release();
        current = song;
        for (OnPlayerEventListener listener : listeners) {
            listener.onMusicSwitch(song);
            listener.onBuffering();
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerStart();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayCompletion(song);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, "playback error " + extra);
            return true;
        });
        try {
            mediaPlayer.setDataSource(song.getSongUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(-1, String.valueOf(e.getMessage()));
        }
    }

    private void fail(int code, String message) {
        release();
        for (OnPlayerEventListener listener : listeners) {
            listener.onError(code, message);
        }
    }

    public void pauseMusic() {
        if (isPlaying()) {
            player.pause();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerPause();
            }
        }
        if (state == PlaybackState.STATE_PLAYING) {
            listPlayer.pause();
            state = PlaybackState.STATE_PAUSED;
        }
    }

    public void stopMusic() {
        if (player != null) {
            release();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerStop();
            }
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public String getNowPlayingSongId() {
        return current == null ? "" : current.getSongId();
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public long getPlayingPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public void updateSongUrl(String songId, String url) {
        for (SongInfo song : playList) {
            if (song.getSongId() != null && song.getSongId().equals(songId)) {
                song.setSongUrl(url);
            }
        }
    }

    public int getNowPlayingIndex() {
        return nowPlayingIndex;
    }

    public List<SongInfo> getPlayList() {
        return playList;
    }

    public void skipToNext() {
        if (nowPlayingIndex < playList.size() - 1) {
            play(nowPlayingIndex + 1);
        }
    }

    public void skipToPrevious() {
        if (nowPlayingIndex > 0) {
            play(nowPlayingIndex - 1);
        }
    }

    public int getState() {
        return state;
    }

    public SongInfo getNowPlayingSongInfo() {
        return nowPlayingIndex < playList.size() ? playList.get(nowPlayingIndex) : null;
    }

    public void restoreMusic() {
        if (state == PlaybackState.STATE_PAUSED) {
            listPlayer.start();
            state = PlaybackState.STATE_PLAYING;
        } else if (state != PlaybackState.STATE_PLAYING && nowPlayingIndex < playList.size()) {
            play(nowPlayingIndex);
        }
    }

    public void updateFavoriteUI(boolean favorite) {
        this.favorite = favorite;
    }

    public void updateLyricsUI(boolean lyrics) {
        this.lyrics = lyrics;
    }

    private void play(int index) {
        nowPlayingIndex = index;
        if (listPlayer != null) {
            listPlayer.release();
        }
        state = PlaybackState.STATE_STOPPED;
        listPlayer = new MediaPlayer();
        try {
            listPlayer.setDataSource(playList.get(index).getSongUrl());
            listPlayer.setOnPreparedListener(mp -> {
                mp.start();
                state = PlaybackState.STATE_PLAYING;
            });
            listPlayer.setOnCompletionListener(mp -> state = PlaybackState.STATE_STOPPED);
            listPlayer.prepareAsync();
        } catch (Exception e) {
            listPlayer.release();
            listPlayer = null;
            state = PlaybackState.STATE_NONE;
        }
    }
}
