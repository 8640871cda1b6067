package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.adapter.message.EMAImageMessageBody;
import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate IM SDK: the logged-in user's conversations, filled by the messages
 * that the IM server delivers (each new one unread) and by what the app appends, and the listeners
 * told of each delivery, on the main thread. Command messages go to the listeners only, as in the SDK.
 */
public class EMChatManager {
    private static final String TAG = "EMChatManager";

    /** Each user's conversations, kept across that user's logins as the SDK keeps them on the device. */
    private final Map<String, Map<String, EMConversation>> stored = new HashMap<>();
    private Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** A copy: the conversations by id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists && id != null) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** The message of this id in any conversation, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** The conversations live in memory for the session, so there is nothing more to load. */
    public void loadAllConversations() {
    }

    /** Shows this user's conversations, none while no one is logged in (null). */
    synchronized void open(String user) {
        conversations = user == null ? new LinkedHashMap<>() : stored.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /**
     * Takes in the messages that the server delivered (the form of {@link #parse}): each message new
     * to its conversation is stored unread, then the listeners hear of the new messages and of the
     * commands (on the main thread). A listener that fails doesn't stop the delivery to the others.
     */
    void receive(JSONArray delivered) {
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        for (int i = 0; i < delivered.length(); i++) {
            EMMessage message = parse(delivered.optJSONObject(i));
            if (message.getType() == EMMessage.Type.CMD) {
                commands.add(message);
                continue;
            }
            synchronized (this) {
                EMConversation conversation = getConversation(message.conversationId(), typeOf(message.getChatType()), true);
                if (conversation.getMessage(message.getMsgId(), false) == null) {
                    message.setUnread(message.direct() == EMMessage.Direct.RECEIVE);
                    conversation.insertMessage(message);
                    received.add(message);
                }
            }
        }
        if (received.isEmpty() && commands.isEmpty()) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    try {
                        if (!received.isEmpty()) {
                            listener.onMessageReceived(received);
                        }
                        if (!commands.isEmpty()) {
                            listener.onCmdMessageReceived(commands);
                        }
                    } catch (RuntimeException e) {
                        Log.w(TAG, "message listener failed", e);
                    }
                }
            }
        });
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        return chatType == EMMessage.ChatType.GroupChat ? EMConversation.EMConversationType.GroupChat
                : chatType == EMMessage.ChatType.ChatRoom ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
    }

    /**
     * A message as the server sends it: msgId, from, to, chatType (chat, groupchat, chatroom),
     * timestamp, type (txt, img, voice, file, cmd), body {msg, url, filename, length, size, action}
     * and ext (the attributes; whole numbers come as Long, lists as JSONArray).
     */
    static EMMessage parse(JSONObject json) {
        String typeName = json.optString("type");
        EMMessage.Type type = "img".equals(typeName) ? EMMessage.Type.IMAGE
                : "voice".equals(typeName) ? EMMessage.Type.VOICE
                : "file".equals(typeName) ? EMMessage.Type.FILE
                : "cmd".equals(typeName) ? EMMessage.Type.CMD : EMMessage.Type.TXT;
        String from = json.optString("from");
        EMMessage message = from.equals(EMClient.getInstance().getCurrentUser())
                ? EMMessage.createSendMessage(type) : EMMessage.createReceiveMessage(type);
        message.setMsgId(json.optString("msgId"));
        message.setFrom(from);
        message.setTo(json.optString("to"));
        message.setMsgTime(json.optLong("timestamp"));
        message.setStatus(EMMessage.Status.SUCCESS);
        String chatType = json.optString("chatType");
        message.setChatType("groupchat".equals(chatType) ? EMMessage.ChatType.GroupChat
                : "chatroom".equals(chatType) ? EMMessage.ChatType.ChatRoom : EMMessage.ChatType.Chat);
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        switch (type) {
            case IMAGE:
                EMAImageMessageBody image = new EMAImageMessageBody("", "");
                image.setDisplayName(body.optString("filename"));
                image.setRemotePath(body.optString("url"));
                image.setThumbnailRemotePath(body.optString("url"));
                message.addBody(new EMImageMessageBody(image));
                break;
            case VOICE:
                EMAVoiceMessageBody voice = new EMAVoiceMessageBody("", body.optInt("length"));
                voice.setRemotePath(body.optString("url"));
                message.addBody(new EMVoiceMessageBody(voice));
                break;
            case FILE:
                EMNormalFileMessageBody file = new EMNormalFileMessageBody(new File(body.optString("filename")));
                file.setRemoteUrl(body.optString("url"));
                file.setFileLength(body.optLong("size"));
                message.addBody(file);
                break;
            case CMD:
                message.addBody(new EMCmdMessageBody(body.optString("action")));
                break;
            default:
                message.addBody(new EMTextMessageBody(body.optString("msg")));
        }
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = ext.opt(key);
                if (value instanceof JSONArray) {
                    message.setAttribute(key, (JSONArray) value);
                } else if (value instanceof Boolean) {
                    message.setAttribute(key, (Boolean) value);
                } else if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).longValue()) {
                    message.setAttribute(key, ((Number) value).longValue());
                } else if (value != null && value != JSONObject.NULL) {
                    message.setAttribute(key, value.toString());
                }
            }
        }
        return message;
    }
}
