package com.nortevio.ytxemotionkeyboard.model;

import android.graphics.drawable.Drawable;

/** An icon of the horizontal emoji strip and whether it is the selected one. */
public class ImageModel {
    public Drawable icon;
    public boolean isSelected;
}
