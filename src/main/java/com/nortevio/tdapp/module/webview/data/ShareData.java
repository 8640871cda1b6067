package com.nortevio.tdapp.module.webview.data;

/**
 * 分享内容
 */
public class ShareData {
    public Share data;
    /**
     * Parsed from the JS share payload. When data is null, nothing is shared.
     */
    public int type; // -1：弹出分享面板  0：微信好友   1：朋友圈
}
