package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate IM SDK: the chat rooms the user is in. The app has no call that joins
 * one, so a lookup finds none (and the list shows the room's id).
 */
public class EMChatRoomManager {

    EMChatRoomManager() {
    }

    public EMChatRoom getChatRoom(String roomId) {
        return null;
    }
}
