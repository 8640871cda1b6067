package com.nortevio.ytxemotionkeyboard.util;

import com.nortevio.ytxemotionkeyboard.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emojis of the keyboard: each is written in text as its key, a name in brackets such as
 * [微笑], and shown as its image.
 */
public class EmojiCounter {
    /** A key in text: a name in square brackets. */
    public static final Pattern KEY = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    private static final Map<String, Integer> EMOJIS = new LinkedHashMap<>();

    static {
        EMOJIS.put("[微笑]", R.drawable.emoji_smile);
        EMOJIS.put("[大笑]", R.drawable.emoji_laugh);
        EMOJIS.put("[鼓掌]", R.drawable.emoji_applause);
        EMOJIS.put("[点赞]", R.drawable.emoji_thumbs_up);
        EMOJIS.put("[加油]", R.drawable.emoji_cheer);
        EMOJIS.put("[玫瑰]", R.drawable.emoji_rose);
        EMOJIS.put("[握手]", R.drawable.emoji_handshake);
        EMOJIS.put("[疑问]", R.drawable.emoji_question);
        EMOJIS.put("[惊讶]", R.drawable.emoji_surprise);
        EMOJIS.put("[流泪]", R.drawable.emoji_tears);
        EMOJIS.put("[发怒]", R.drawable.emoji_angry);
        EMOJIS.put("[再见]", R.drawable.emoji_bye);
    }

    public static ArrayList<String> getEmojiKeys() {
        return new ArrayList<>(EMOJIS.keySet());
    }

    /** The image of a key, or 0 for text that is no emoji. There is one set of emojis for every map type. */
    public static int getEmojiResId(int mapType, String key) {
        Integer id = EMOJIS.get(key);
        return id == null ? 0 : id;
    }

    /** The length of the text as read: each emoji counts as one character. */
    public static int count(String text) {
        if (text == null) {
            return 0;
        }
        int length = text.length();
        Matcher matcher = KEY.matcher(text);
        while (matcher.find()) {
            if (EMOJIS.containsKey(matcher.group())) {
                length -= matcher.group().length() - 1;
            }
        }
        return length;
    }
}
