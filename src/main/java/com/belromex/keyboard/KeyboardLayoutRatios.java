/*
 * Fractions of screen height used to size the keyboard panel and its top bar.
 */
package com.belromex.keyboard;

public class KeyboardLayoutRatios {
    //layout默认整体的layout占的比例
    public static final float LAYOUT_HEIGHT_RATIO = 0.391f;
    //计算topbar的默认layout的比例
    public static final float TOP_BAR_HEIGHT_RATIO = 0.053f;
}
