package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK's entry class. There is no web authorisation page here, so no cookies to
 * keep: the setting is only recorded. The platforms are WeChat and its Moments.
 */
public final class ShareSDK {
    private static boolean removeCookieOnAuthorize;

    private ShareSDK() {
    }

    public static void removeCookieOnAuthorize(boolean remove) {
        removeCookieOnAuthorize = remove;
    }

    /** The platform of that name, null for one that the app has not registered. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }

    public static boolean isRemoveCookieOnAuthorize() {
        return removeCookieOnAuthorize;
    }
}
