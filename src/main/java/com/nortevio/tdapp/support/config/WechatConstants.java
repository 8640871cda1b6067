/*
 * Fixed values for WeChat sign-in: the app id, the client package name, the OAuth scope and a
 * source tag.
 */
package com.nortevio.tdapp.support.config;

public class WechatConstants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String SCOPE = "snsapi_userinfo";
    public static final String SOURCE_TAG = "YSCJApp";
}
