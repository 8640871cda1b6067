package com.sina.ggt.httpprovider.data.me.message;

import java.util.List;

/**
 * The content of a chat message as the IM server keeps it: its type (txt, img or image, voice,
 * file, cmd), a command's action, the bodies (the text, or the file's url and name) and the ext.
 */
public class ChatMessage {
    public String type;
    public String action;
    public List<BodiesBean> bodies;
    public ExtBean ext;

    public static class BodiesBean {
        public String msg;
        public String url;
        public String filename;
    }

    /**
     * The ext of a message: file and voice details, a command's action and target, the mentioned
     * accounts, and the sender's and receiver's ExtUserInfo as JSON text.
     */
    public static class ExtBean {
        public String url;
        public String fileName;
        public int size;
        public int duration;
        public String action;
        public int mute;
        public String msgId;
        public String msg;
        public String platform;
        public String miniProgramPath;
        public String miniProgramUrl;
        public String fromUserInfo;
        public String toUserInfo;
        public List<String> mentions;
    }

    /** A person or group as messages name them: the account or group name, nickname and avatar. */
    public static class ExtUserInfo {
        public String userName;
        public String nickname;
        public String avatar;
    }
}
