/*
 * Main-app services fetched as a router provider: login state, session and room tokens, and the
 * current user's profile.
 */
package com.soltetec.superstar.routerService;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 主App 模块全局服务
 */
public interface AppRouterService extends IProvider {

    public Boolean isLoggedIn();

    public String getRoomToken();

    public void login(Activity activity, String url);

    public String getSessionToken();

    public String getAvatar();

    public String getUserName();

    public int getUserType();

    public String getBusinessType();

}
