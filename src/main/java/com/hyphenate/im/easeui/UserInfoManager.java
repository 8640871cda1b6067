/*
 * Gives one process-wide access point to the current user's profile. A lazily created singleton
 * looks up a router service through ARouter on first use and caches it, and each getter asks that
 * service for the user at call time.
 */
package com.hyphenate.im.easeui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltetec.superstar.routerService.AppFreeLoginRouterService;

import org.json.JSONObject;

public class UserInfoManager {

    private AppFreeLoginRouterService appFreeLoginRouterService;
    private static UserInfoManager userInfoManager;

    /**
     * The field is checked for null both outside and inside the class lock, so only the earliest
     * callers take the lock and only one instance gets stored.
     */
    public static UserInfoManager getInstance() {
        if (userInfoManager == null) {
            synchronized (UserInfoManager.class) {
                if (userInfoManager == null) {
                    userInfoManager = new UserInfoManager();
                }
            }
        }
        return userInfoManager;
    }

    public AppFreeLoginRouterService getAppFreeLoginRouterService() {
        // The lookup is cached only once navigation returns something non-null; a null result
        // leaves the field null, so the next call tries again.
        if (appFreeLoginRouterService == null) {
            appFreeLoginRouterService = (AppFreeLoginRouterService) ARouter.getInstance().build("/appModule/service/appFreeLoginService").navigation();
        }
        return appFreeLoginRouterService;
    }

    public JSONObject getUserInfo() {
        // getUser() runs anew on each call, so all three getters reflect whatever user the service
        // holds at that moment rather than a stored copy.
        return getAppFreeLoginRouterService().getUser().toJson();
    }

    public String getAvatar() {
        return getAppFreeLoginRouterService().getUser().headImage;
    }

    public String getNickName() {
        return getAppFreeLoginRouterService().getUser().nickname;
    }


}
