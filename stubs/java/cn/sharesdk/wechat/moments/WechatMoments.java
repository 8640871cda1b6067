package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat Moments platform (a vendor service that can't be had): a share
 * to Moments (see {@link Platform#share}); the account's sign-in goes through WeChat itself.
 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void doShowUser(String account) {
        if (getPlatformActionListener() != null) {
            getPlatformActionListener().onError(this, SHOW_USER, new UnsupportedOperationException("Moments has no sign-in"));
        }
    }
}
