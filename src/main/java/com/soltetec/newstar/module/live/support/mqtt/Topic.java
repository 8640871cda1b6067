/*
 * Builds two strings from ids: the room topic, such as "minilive_42" for room 42, and a
 * colon-joined client info key.
 */
package com.soltetec.newstar.module.live.support.mqtt;

public class Topic {

    public static final String TOPIC_CLIENT_ROOM = "minilive_${roomNo}";

    public static String getTopicClientRoom(String roomNo) {
        return TOPIC_CLIENT_ROOM.replace("${roomNo}", roomNo);
    }
    public static String getTopicClientInfo(String clientId, String roomNo, String userId) {
        return "minilive:" + clientId + ":roomNo:" + roomNo + ":user:" + userId;
    }
}
