package com.nortevio.ytxemotionkeyboard.enums;

/** A cell of the emoji grid: an emoji, or the delete key that closes each page. */
public enum GridViewItemType {
    EMOJI,
    DELATE
}
