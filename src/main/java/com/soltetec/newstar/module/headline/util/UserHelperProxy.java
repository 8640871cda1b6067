package com.soltetec.newstar.module.headline.util;

/**
 * The signed-in user as the headline requests send it: the user level that filters the columns and
 * the token, both from the app's user service (AppServiceHelper).
 */
public class UserHelperProxy {

    private static final UserHelperProxy INSTANCE = new UserHelperProxy();

    public static UserHelperProxy getInstance() {
        return INSTANCE;
    }

    public int getUserLevel() {
        return AppServiceHelper.getInstance().getUserLevel();
    }

    public String getUserToken() {
        return AppServiceHelper.getInstance().getUserToken();
    }
}
