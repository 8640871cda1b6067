package com.soltetec.newstar.module.live;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soltetec.superstar.routerService.AppRouterService;

/**
 * The app's service as the live rooms read the signed-in user through it (signed in, with a user
 * name and a token), for tests that post as a user.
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
    public Boolean isLoggedIn() {
        return true;
    }

    @Override
    public String getRoomToken() {
        return "";
    }

    @Override
    public void login(Activity activity, String url) {
        loginRequests++;
    }

    @Override
    public String getSessionToken() {
        return "token-" + NAME;
    }

    @Override
    public String getAvatar() {
        return "";
    }

    @Override
    public String getUserName() {
        return NAME;
    }

    @Override
    public int getUserType() {
        return 0;
    }

    @Override
    public String getBusinessType() {
        return "";
    }
}
