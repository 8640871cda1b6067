package com.nortevio.tdapp.support.utils;

import android.content.Context;
import android.net.Uri;

import com.nortevio.tdapp.support.config.WechatConstants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat through its OpenSDK: whether WeChat is installed, and opening a WeChat mini program with
 * the text to share.
 */
public final class WeChatUtil {

    private WeChatUtil() {
    }

    private static IWXAPI api(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WechatConstants.APP_ID, false);
        api.registerApp(WechatConstants.APP_ID);
        return api;
    }

    public static boolean isWeChatInstalled(Context context) {
        return api(context).isWXAppInstalled();
    }

    /**
     * Opens the mini program userName (its original id) in the given mini program type (release,
     * test or preview) at its start page, with the URL-encoded text, the title and the QR type as
     * the page's query.
     */
    public static boolean launchMiniProgram(Context context, String text, String title, int type, String userName, int qrType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.miniprogramType = type;
        req.path = "?content=" + (text == null ? "" : text)
                + "&title=" + Uri.encode(title == null ? "" : title)
                + "&qrType=" + qrType;
        return api(context).sendReq(req);
    }
}
