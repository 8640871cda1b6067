package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's entry class. There is no web authorisation page here, so no cookies to
 * keep: the setting is only recorded.
 */
public final class ShareSDK {
    private static boolean removeCookieOnAuthorize;

    private ShareSDK() {
    }

    public static void removeCookieOnAuthorize(boolean remove) {
        removeCookieOnAuthorize = remove;
    }

    public static boolean isRemoveCookieOnAuthorize() {
        return removeCookieOnAuthorize;
    }
}
