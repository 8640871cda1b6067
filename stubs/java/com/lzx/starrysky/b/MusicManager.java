package com.lzx.starrysky.b;

import android.media.MediaPlayer;

import com.lzx.starrysky.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for StarrySky's player (com.lzx.starrysky, not served), under the shrunk names the code
 * calls: a play list with a current track, played through Android's MediaPlayer. a(songId, url)
 * gives a track its address, r() is the current index, o() the play list, i() and j() skip to the
 * next and the previous track; nowCourseNo is the course whose news the list reads aloud.
 */
public class MusicManager {

    private static final MusicManager INSTANCE = new MusicManager();

    public String nowCourseNo = "";
    private final List<SongInfo> playList = new ArrayList<>();
    private int current;
    private MediaPlayer player;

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

    private void play(int index) {
        current = index;
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(playList.get(index).getSongUrl());
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            player = null;
        }
    }
}
