/*
 * Holds a baijiayun recording's addresses; the high-quality address is reached through
 * getPlay_info().getHigh().getUrl(), where each step can be null.
 */
package com.soltetec.newstar.module.live.support.http.data;

/** The addresses of a baijiayun recording, by quality. */
public class BaijiayunVideoResponse {
    private PlayInfo play_info;

    public static class PlayInfo {
        private Quality high;

        public Quality getHigh() {
            return high;
        }
    }

    public static class Quality {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public PlayInfo getPlay_info() {
        return play_info;
    }
}
