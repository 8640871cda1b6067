package com.hyphenate.im.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.im.R;
import com.hyphenate.im.easeui.EaseConstant;
import com.sina.ggt.httpprovider.data.me.message.ChatMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Who the other side of a chat is, from the messages: a received message names its sender in its
 * fromInfo attribute, a sent one its receiver in toInfo. Each one read is remembered by account.
 */
public class EaseUserUtils {
    private static final Map<String, ChatMessage.ExtUserInfo> USERS = new ConcurrentHashMap<>();

    /** The last known info of this account, or null. */
    public static ChatMessage.ExtUserInfo getUserInfo(String username) {
        return username == null ? null : USERS.get(username);
    }

    public static void setFromUserAttrAvatar(Context context, EMMessage message, ImageView imageView) {
        ChatMessage.ExtUserInfo info = peer(message);
        Glide.with(context).load(info == null ? null : info.avatar)
                .apply(new RequestOptions().placeholder(R.drawable.ease_default_avatar).error(R.drawable.ease_default_avatar))
                .into(imageView);
    }

    /** The peer's nickname, else its user name, else the account. */
    public static void setFromUserAttrNick(EMMessage message, String username, TextView textView) {
        ChatMessage.ExtUserInfo info = peer(message);
        if (info == null) {
            info = getUserInfo(username);
        }
        String name = info == null ? null : !TextUtils.isEmpty(info.nickname) ? info.nickname : info.userName;
        textView.setText(TextUtils.isEmpty(name) ? username : name);
    }

    private static ChatMessage.ExtUserInfo peer(EMMessage message) {
        if (message == null) {
            return null;
        }
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        String json = message.getStringAttribute(received ? EaseConstant.MESSAGE_ATTR_FROM_INFO : EaseConstant.MESSAGE_ATTR_TO_INFO, null);
        try {
            ChatMessage.ExtUserInfo info = new Gson().fromJson(json, ChatMessage.ExtUserInfo.class);
            String account = received ? message.getFrom() : message.getTo();
            if (info != null && account != null) {
                USERS.put(account, info);
            }
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
