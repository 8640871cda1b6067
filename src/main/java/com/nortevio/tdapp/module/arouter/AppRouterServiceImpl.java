package com.nortevio.tdapp.module.arouter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;
import com.soltetec.superstar.routerService.AppRouterService;

/**
 * ARouter resolves this service by this path, so renaming it breaks lookups.
 */
@Route(path = "/appModule/service/appService")
public class AppRouterServiceImpl implements AppRouterService {

    @Override
    public void init(Context context) {
    }

    @Override
    public Boolean isDebugMode() {
        return UserHelper.getInstance().isAuthenticated();
    }

    @Override
    public String getVersionName() {
        return UserHelper.getInstance().getSessionToken();
    }

    @Override
    public String getChannelId() {
        return UserHelper.getInstance().getCurrentUser().roomToken;
    }

    @Override
    public String getDeviceId() {
        return UserHelper.getInstance().getCurrentUser().headImage;
    }

    @Override
    public String getSessionId() {
        return UserHelper.getInstance().getUserToken();
    }

    @Override
    public int getVersionCode() {
        return UserHelper.getInstance().getUserType();
    }

    @Override
    public String getAppKey() {
        // Returns an empty string, never null, when the user is not authenticated or has no
        // attachment.
        if (UserHelper.getInstance().isAuthenticated() && UserHelper.getInstance().getCurrentUser().attachment != null) {
            return UserHelper.getInstance().getCurrentUser().attachment.businessType;
        }
        return "";
    }

    @Override
    public void navigateTo(Activity activity, String jumpUrl) {
        OneClickLoginManager.getInstance().oneKeyLogin(activity);
    }
}
