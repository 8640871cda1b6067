/*
 * Holds a room notice's text and creation time, readable only through getters.
 */
package com.soltetec.newstar.module.live.support.http.data;

/**
 * A notice of a room.
 */
public class Bulletin {
    private String content;
    private long createTime;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
