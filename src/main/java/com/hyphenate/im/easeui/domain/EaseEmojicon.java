package com.hyphenate.im.easeui.domain;

/**
 * One emoji of the emoji keyboard: the text it stands for, its name, and its picture (a drawable,
 * or a file path for a downloaded big expression).
 */
public class EaseEmojicon {

    public enum Type { NORMAL, BIG_EXPRESSION }

    private final String emojiText;
    private final String name;
    private final int icon;
    private final String iconPath;

    public EaseEmojicon(String emojiText, String name, int icon, String iconPath) {
        this.emojiText = emojiText;
        this.name = name;
        this.icon = icon;
        this.iconPath = iconPath;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconPath() {
        return iconPath;
    }
}
