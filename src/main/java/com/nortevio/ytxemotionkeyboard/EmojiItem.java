/*
 * Pairs an emoji name with an integer type in public fields.
 */
package com.nortevio.ytxemotionkeyboard;

public class EmojiItem {

    public String name;
    public int type;

    public EmojiItem(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
