package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK: a chat room and its name. */
public class EMChatRoom {
    private final String name;

    EMChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
