/*
 * Holds a key with an optional value; the one-argument constructor leaves value null.
 */
package com.nortevio.ytxemotionkeyboard;

public class EmojiTag {
    public String key;
    public String value;

    public EmojiTag(String key) {
        this.key = key;
    }

    public EmojiTag(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
