package com.nortevio.tdapp.support.utils;

/**
 * The time of the newest message the message centre has shown, and when it was seen.
 */
public class MessageTimeUtils {
    private static long lastMessageTime;
    private static long seenTime;

    /** Keeps the newer of the message times; seenTime is when the centre showed it. */
    public static synchronized void updateLastMessageTime(long messageTime, long seenTime) {
        if (messageTime > lastMessageTime) {
            lastMessageTime = messageTime;
            MessageTimeUtils.seenTime = seenTime;
        }
    }
}
