package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK: a group the user has joined, its name and member count. */
public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final int memberCount;

    EMGroup(String groupId, String groupName, int memberCount) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.memberCount = memberCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
