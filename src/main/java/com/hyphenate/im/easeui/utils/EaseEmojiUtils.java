package com.hyphenate.im.easeui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Message text as the chat lists draw it. This app registers no emoji set with the chat UI, so
 * the text keeps its characters (system emoji draw as they are).
 */
public class EaseEmojiUtils {

    public static Spannable getEmojiText(Context context, String text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
