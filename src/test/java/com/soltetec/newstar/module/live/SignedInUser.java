package com.soltetec.newstar.module.live;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soltetec.superstar.routerService.AppRouterService;

/**
 * The app's service as the live rooms read the signed-in user through it (isDebugMode = signed in,
 * getSessionId = the user name, getVersionName = the token), for tests that post as a user.
 */
@Route(path = "/appModule/service/appService")
public class SignedInUser implements AppRouterService {
    static final String NAME = "u_test_live";
    static int loginRequests;

    static void signIn() {
        ARouter.register(SignedInUser.class);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public Boolean isDebugMode() {
        return true;
    }

    @Override
    public String getChannelId() {
        return "";
    }

    @Override
    public void navigateTo(Activity activity, String url) {
        loginRequests++;
    }

    @Override
    public String getVersionName() {
        return "token-" + NAME;
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getSessionId() {
        return NAME;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getAppKey() {
        return "";
    }
}
