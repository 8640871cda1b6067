package com.lzx.starrysky.b;

/**
 * Stand-in for StarrySky (com.lzx.starrysky, not served): the player's shrunk class name that the
 * playback notification's receiver calls; a() hands out the one player, MusicManager.
 */
public final class b_2 {

    private b_2() {
    }

    public static MusicManager a() {
        return MusicManager.getInstance();
    }
}
