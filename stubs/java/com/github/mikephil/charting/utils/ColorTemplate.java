package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): the colour that stands for none set. */
public class ColorTemplate {
    public static final int COLOR_NONE = 0x00112233;
}
