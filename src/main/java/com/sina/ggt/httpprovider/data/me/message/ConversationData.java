package com.sina.ggt.httpprovider.data.me.message;

/**
 * A conversation of the user's as the IM server lists it (the other side, chat type, the last
 * message with its id, direction and time) and, for a group, its name, avatar, member count and
 * the user's state in it (member, group muted, user muted). The app keeps it as JSON in the
 * conversation's ext field, with isAt set when the user is mentioned.
 */
public class ConversationData {
    public String chatType;
    public String to;
    public String groupId;
    public String groupName;
    public String avatar;
    public int memberCount;
    public int isMember;
    public int mute;
    public int memberMute;
    public boolean isAt;
    public long timestamp;
    public String msgId;
    public String direction;
    public ChatMessage message;
}
