package com.hyphenate.im.chat;

import com.hyphenate.im.easeui.UserInfoManager;

/**
 * The logged-in user's profile as the chat screens show it: the nickname of the app's account,
 * taken after each IM login.
 */
public class UserProfileManager {
    private volatile String currentUserNick;

    public void asyncGetCurrentUserInfo() {
        currentUserNick = UserInfoManager.getInstance().getNickName();
    }

    public String getCurrentUserNick() {
        return currentUserNick;
    }
}
