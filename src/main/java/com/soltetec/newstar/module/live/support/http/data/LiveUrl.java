package com.soltetec.newstar.module.live.support.http.data;

/** The address of a recording. */
public class LiveUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
