package com.sina.ggt.httpprovider.data.me.message;

import java.util.List;

/** A group's state: code 0 when it was found, the group (mute is 1 when it is muted) and its members. */
public class ChatGroupStatusResult {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public Group group;
        public List<String> members;
    }

    public static class Group {
        public String groupId;
        public String groupName;
        public String avatar;
        public int memberCount;
        public int mute;
    }
}
