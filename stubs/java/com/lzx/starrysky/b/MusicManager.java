package com.lzx.starrysky.b;

import android.media.MediaPlayer;

import com.lzx.starrysky.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for StarrySky's player (com.lzx.starrysky, not served), under the shrunk names the code
 * calls: a play list with a current track, played through Android's MediaPlayer. a(songId, url)
 * gives a track its address, r() is the current index, o() the play list, i() and j() skip to the
 * next and the previous track; nowCourseNo is the course whose news the list reads aloud. B() is the
 * playback state (3 playing, 2 paused, 1 stopped, 0 none), p() the current track (null with an empty
 * list), e() pauses, f() plays or resumes the current track; a(boolean) and b(boolean) keep the
 * notification's favourite and lyrics switches (the stand-in posts no notification). The shrunk
 * class name b_2 names this same player.
 */
public class MusicManager {

    private static final MusicManager INSTANCE = new MusicManager();

    public String nowCourseNo = "";
    private final List<SongInfo> playList = new ArrayList<>();
    private int current;
    private MediaPlayer player;
    private int state;
    private boolean favorite;
    private boolean lyrics;

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public void a(String songId, String url) {
        for (SongInfo song : playList) {
            if (song.getSongId() != null && song.getSongId().equals(songId)) {
                song.setSongUrl(url);
            }
        }
    }

    public int r() {
        return current;
    }

    public List<SongInfo> o() {
        return playList;
    }

    public void i() {
        if (current < playList.size() - 1) {
            play(current + 1);
        }
    }

    public void j() {
        if (current > 0) {
            play(current - 1);
        }
    }

    public int B() {
        return state;
    }

    public SongInfo p() {
        return current < playList.size() ? playList.get(current) : null;
    }

    public void e() {
        if (state == 3) {
            player.pause();
            state = 2;
        }
    }

    public void f() {
        if (state == 2) {
            player.start();
            state = 3;
        } else if (state != 3 && current < playList.size()) {
            play(current);
        }
    }

    public void a(boolean favorite) {
        this.favorite = favorite;
    }

    public void b(boolean lyrics) {
        this.lyrics = lyrics;
    }

    private void play(int index) {
        current = index;
        if (player != null) {
            player.release();
        }
        state = 1;
        player = new MediaPlayer();
        try {
            player.setDataSource(playList.get(index).getSongUrl());
            player.setOnPreparedListener(mp -> {
                mp.start();
                state = 3;
            });
            player.setOnCompletionListener(mp -> state = 1);
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            player = null;
            state = 0;
        }
    }
}
