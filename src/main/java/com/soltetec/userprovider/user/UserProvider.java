package com.soltetec.userprovider.user;

import com.belromex.tinker.app.AppContextHolder;
import com.soltetec.userprovider.UserInfoHelper;

/** The signed-in user's id, for code that has no context of its own. */
public class UserProvider {
    public static long getUserId() {
        return UserInfoHelper.getInstance(AppContextHolder.appContext).getUser().id;
    }
}
