/*
 * Exposes the signed-in user's state to other modules through an ARouter service. Each getter
 * reads the UserHelper singleton afresh on every call and holds nothing itself. login hands the
 * activity to the one-click login manager.
 */
package com.nortevio.tdapp.module.arouter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;
import com.soltetec.superstar.routerService.AppRouterService;

@Route(path = "/appModule/service/appService")
public class AppRouterServiceImpl implements AppRouterService {

    @Override
    public void init(Context context) {
    }

    @Override
    public Boolean isLoggedIn() {
        return UserHelper.getInstance().isAuthenticated();
    }

    @Override
    public String getSessionToken() {
        return UserHelper.getInstance().getSessionToken();
    }

    @Override
    public String getRoomToken() {
        // The room token and the avatar are read as fields of the current user object that
        // UserHelper returns at the moment of the call.
        return UserHelper.getInstance().getCurrentUser().roomToken;
    }

    @Override
    public String getAvatar() {
        return UserHelper.getInstance().getCurrentUser().headImage;
    }

    @Override
    public String getUserName() {
        return UserHelper.getInstance().getUsername();
    }

    @Override
    public int getUserType() {
        return UserHelper.getInstance().getUserType();
    }

    @Override
    public String getBusinessType() {
        // Guests and users whose attachment is null get "" from the fallback below. For example, a
        // signed-in user with an attachment gets attachment.businessType, which may itself be
        // null.
        if (UserHelper.getInstance().isAuthenticated() && UserHelper.getInstance().getCurrentUser().attachment != null) {
            return UserHelper.getInstance().getCurrentUser().attachment.businessType;
        }
        return "";
    }

    @Override
    public void login(Activity activity, String jumpUrl) {
        // Only the activity reaches OneClickLoginManager.
        OneClickLoginManager.getInstance().oneKeyLogin(activity);
    }
}
