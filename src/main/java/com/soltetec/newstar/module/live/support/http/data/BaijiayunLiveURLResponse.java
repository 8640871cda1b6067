package com.soltetec.newstar.module.live.support.http.data;

/** The HLS address of a baijiayun live room. */
public class BaijiayunLiveURLResponse {
    private String m3u8_url;

    public String getM3u8_url() {
        return m3u8_url;
    }
}
