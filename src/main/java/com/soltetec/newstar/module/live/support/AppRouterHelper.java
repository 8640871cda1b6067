package com.soltetec.newstar.module.live.support;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltetec.superstar.routerService.AppRouterService;

/**
 * The signed-in user as the live rooms know them, asked of the app's service on each call: the
 * user name that the live server knows them by, their token and avatar.
 */
public class AppRouterHelper {
    private static final AppRouterHelper INSTANCE = new AppRouterHelper();

    public static AppRouterHelper getInstance() {
        return INSTANCE;
    }

    private AppRouterService service() {
        return (AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation();
    }

    /** A guest where the app has no service to ask. */
    public boolean isLogin() {
        AppRouterService service = service();
        return service != null && Boolean.TRUE.equals(service.isLoggedIn());
    }

    public String getUserName() {
        return isLogin() ? service().getUserName() : "";
    }

    public String getUserToken() {
        return isLogin() ? service().getSessionToken() : "";
    }

    /** The user's avatar. */
    public String getAvatar() {
        return isLogin() ? service().getAvatar() : "";
    }
}
