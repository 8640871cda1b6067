package com.soltetec.newstar.module.live.support.http.data;

/**
 * The people in a room, counted by where they watch from.
 */
public class OnlineUserResult {
    private int web;

    public int getWeb() {
        return web;
    }
}
