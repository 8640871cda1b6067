package com.hyphenate.chat;

import androidx.annotation.NonNull;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Hyphenate IM SDK: one chat message, with its type, direction, chat type, sender
 * and receiver, time, status, unread mark, one body and its ext attributes (a key to a String,
 * Boolean, Integer, Long or JSONArray).
 */
public class EMMessage {

    public enum Type { TXT, IMAGE, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private final Type type;
    private final Direct direct;
    private String msgId = UUID.randomUUID().toString();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private Status status = Status.CREATE;
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A message from the current user; it starts read. */
    @NonNull
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    /** A message to the current user; it starts read, as history is, until marked unread. */
    @NonNull
    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    /** The peer of a one-to-one chat, else the group or chat room (the receiver). */
    public String conversationId() {
        return (chatType == ChatType.Chat && direct == Direct.RECEIVE) || to == null ? from : to;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Status status() {
        return status;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean getUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** The ext attributes themselves (not a copy). */
    public Map<String, Object> ext() {
        return attributes;
    }

    public void setAttribute(String key, String value) {
        put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        put(key, value);
    }

    public void setAttribute(String key, int value) {
        put(key, value);
    }

    public void setAttribute(String key, long value) {
        put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        put(key, value);
    }

    /** A null value removes the attribute. */
    private void put(String key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException(500, "attribute " + key + " not found");
        }
        return value.toString();
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }
}
