package com.nortevio.ytxemotionkeyboard.util;

/** Emptiness checks of input text. */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Empty, or white space only. */
    public static boolean isBlank(CharSequence text) {
        return isEmpty(text) || text.toString().trim().isEmpty();
    }
}
