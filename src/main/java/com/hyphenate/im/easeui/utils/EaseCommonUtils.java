package com.hyphenate.im.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.im.R;
import com.hyphenate.im.easeui.EaseConstant;

/** What a conversation row shows of its last message. */
public class EaseCommonUtils {

    /**
     * The text of a text message; for the others a tag of their type, "[文件] name" for a file;
     * a mini program card (ext type miniProgram) shows as such whatever its body.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        if (EaseConstant.MESSAGE_ATTR_TYPY_MINA.equals(message.getStringAttribute(EaseConstant.MESSAGE_ATTR_TYPE, ""))) {
            return context.getString(R.string.ease_digest_mini_program);
        }
        switch (message.getType()) {
            case IMAGE:
                return context.getString(R.string.ease_digest_picture);
            case VOICE:
                return context.getString(R.string.ease_digest_voice);
            case FILE:
                return context.getString(R.string.ease_digest_file) + ((EMFileMessageBody) message.getBody()).getFileName();
            case TXT:
                return message.getBody() == null ? "" : ((EMTextMessageBody) message.getBody()).getMessage();
            default:
                return "";
        }
    }
}
