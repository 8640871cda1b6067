package com.sina.ggt.httpprovider.data.me.message;

/**
 * One message of a chat's history: its id, time, chat type (chat, groupchat, chatroom), the other
 * side (the peer, or the group), its direction for the user (send or receive) and its content.
 */
public class MessageData {
    public String msgId;
    public long timestamp;
    public String chatType;
    public String to;
    public String direction;
    public ChatMessage payload;
}
