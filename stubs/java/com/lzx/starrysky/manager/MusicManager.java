package com.lzx.starrysky.manager;

import android.media.MediaPlayer;

import com.lzx.starrysky.model.SongInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for StarrySky's player (com.lzx.starrysky, not served), under the shrunk names the code
 * calls: one track at a time, played by Android's MediaPlayer. a(SongInfo) plays a track (resumes
 * it when it is the paused current one), e() pauses, g() stops, a(long) seeks; C() tells whether
 * it plays, q() is the current track's id, I() its length and u() the position, in milliseconds;
 * a(listener) and b(listener) add and remove a listener.
 */
public class MusicManager {
    private static final MusicManager INSTANCE = new MusicManager();

    private final List<OnPlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer player;
    private SongInfo current;
    private boolean prepared;

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public void a(OnPlayerEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    public void a(final SongInfo song) {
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

    public void e() {
        if (C()) {
            player.pause();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerPause();
            }
        }
    }

    public void g() {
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

    public void a(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
        }
    }

    public boolean C() {
        return player != null && prepared && player.isPlaying();
    }

    public String q() {
        return current == null ? "" : current.getSongId();
    }

    public long I() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public long u() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }
}
