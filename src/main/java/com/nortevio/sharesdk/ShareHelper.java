/*
 * Shares a web page: it fills the share params with title, text, image and link, looks the
 * platform up by name, and starts the share.
 */
package com.nortevio.sharesdk;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享：把一个网页（标题、摘要、图片、链接）分享到 ShareSDK 的平台（按平台名选）
 */
public class ShareHelper {

    public static void share(String platformName, Context context, String title, String content,
                             String imageUrl, String url, ShareActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(content);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener is set before share is called, so it is in place for this share's outcome.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }
}
