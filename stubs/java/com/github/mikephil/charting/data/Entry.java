package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): a value at an x index, with an optional
 * data object. The stock charts' 3.x fork builds entries as (x, y): there x is the bar's position,
 * which is the x index here, and y the value.
 */
public class Entry {

    private final float mVal;
    private int mXIndex;
    private final Object mData;
    private float mX = Float.NaN;
    /** The stock charts' fork: the direction arrow of the entry's label (up when true). */
    public boolean arrwoUp;

    public Entry(float val, int xIndex) {
        this(val, xIndex, null);
    }

    public Entry(float val, int xIndex, Object data) {
        mVal = val;
        mXIndex = xIndex;
        mData = data;
    }

    /** The 3.x fork's entry at position x with value y. */
    public Entry(float x, float y) {
        this(x, y, null);
    }

    public Entry(float x, float y, Object data) {
        this(y, Math.round(x), data);
        mX = x;
    }

    /** The position (3.x); the x index for an entry made by index. */
    public float getX() {
        return Float.isNaN(mX) ? mXIndex : mX;
    }

    /** The value (3.x). */
    public float getY() {
        return mVal;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public void setXIndex(int xIndex) {
        mXIndex = xIndex;
        mX = Float.NaN;
    }

    public Object getData() {
        return mData;
    }

    /** 3.x: the icon drawn at the entry; no caller gives an entry one. */
    public Drawable getIcon() {
        return null;
    }
}
