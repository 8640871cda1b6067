/*
 * Gives this module read access to login and session data held by the app module. Each method asks
 * ARouter for the service registered at one path, casts it to AppRouterService and returns one of
 * its values.
 */
package com.soltetec.newstar.module.headline.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltetec.superstar.routerService.AppRouterService;

public class AppServiceHelper {

    /**
     * Created when the class loads; it holds no other state, so every value comes from the routed
     * service at call time.
     */
    private static AppServiceHelper instance = new AppServiceHelper();

    public static AppServiceHelper getInstance() {
        return instance;
    }

    public Boolean isLogin() {
        // The service is looked up again on every call rather than kept, so each getter reflects
        // whatever the router returns at that moment.
        AppRouterService appService = (AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation();
        return appService.isLoggedIn();
    }


    public String getUserToken() {
        AppRouterService AppRouterService = (AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation();
        return AppRouterService.getSessionToken();
    }

    public String getRoomToken() {
        AppRouterService AppRouterService = (AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation();
        return AppRouterService.getRoomToken();
    }

    public String getUserName() {
        AppRouterService AppRouterService = (AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation();
        return AppRouterService.getUserName();
    }


    public int getUserLevel() {
        AppRouterService AppRouterService = (AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation();
        // The service's user type is returned as the level.
        return AppRouterService.getUserType();
    }

    public String getBusinessType() {
        AppRouterService AppRouterService = (AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation();
        return AppRouterService.getBusinessType();
    }

}
