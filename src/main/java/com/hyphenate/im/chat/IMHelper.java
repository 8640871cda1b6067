package com.hyphenate.im.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The app's IM state over the IM client: the IM account in use, the unread counts that the message
 * bell shows (chats apart from the groups whose notices the user turned off), the user's IM
 * settings and profile, and the app's IMService for the chat screens.
 */
public class IMHelper {
    private static final IMHelper INSTANCE = new IMHelper();
    private static final String PREFS = "im_helper";
    private static final String KEY_CURRENT_USER = "current_user";

    private Context context;
    private IMService imService;
    private IMModel model;
    private UserProfileManager userProfileManager;

    public static IMHelper getInstance() {
        return INSTANCE;
    }

    /** At the app's start: the app's context and its IMService. */
    public void init(Context context, IMService imService) {
        this.context = context.getApplicationContext();
        this.imService = imService;
        this.model = new IMModel(prefs());
        this.userProfileManager = new UserProfileManager();
    }

    public IMService getImService() {
        return imService;
    }

    public IMModel getModel() {
        return model;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getCurrentUsernName() {
        return prefs().getString(KEY_CURRENT_USER, null);
    }

    public void setCurrentUserName(String userName) {
        prefs().edit().putString(KEY_CURRENT_USER, userName).apply();
    }

    /** Unread messages of all conversations but the groups whose notices are off. */
    public int getUnreadMessageCount() {
        int count = 0;
        List<String> disabled = model.getDisabledGroups();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (!disabled.contains(conversation.conversationId())) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /** Whether a group whose notices are off has unread messages (the bell shows a plain dot). */
    public boolean hasDisableGroupUnreadMessage() {
        for (String groupId : model.getDisabledGroups()) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
            if (conversation != null && conversation.getUnreadMsgCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Ends the IM session and forgets the IM account. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        setCurrentUserName(null);
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /** The user's IM settings: the groups whose notices are turned off. */
    public static class IMModel {
        private static final String KEY_DISABLED_GROUPS = "disabled_groups";
        private final SharedPreferences prefs;

        IMModel(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public List<String> getDisabledGroups() {
            return new ArrayList<>(prefs.getStringSet(KEY_DISABLED_GROUPS, new HashSet<String>()));
        }
    }
}
