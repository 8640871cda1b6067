package com.soltetec.superstar.routerService;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 主App 模块全局服务
 */
public interface AppRouterService extends IProvider {

    /**
     * Boxed return, so a null result throws NullPointerException when unboxed in a condition.
     */
    public Boolean isDebugMode();

    public String getChannelId();

    public void navigateTo(Activity activity, String url);

    public String getVersionName();

    public String getDeviceId();

    public String getSessionId();

    public int getVersionCode();

    public String getAppKey();

}
