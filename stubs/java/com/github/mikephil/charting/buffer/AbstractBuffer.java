package com.github.mikephil.charting.buffer;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): a float buffer that a renderer feeds
 * with entry values (later turned into pixels), limited to the entries from mFrom to mTo.
 */
public abstract class AbstractBuffer<T> {

    public final float[] buffer;
    protected int index;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int mFrom;
    protected int mTo = Integer.MAX_VALUE;

    public AbstractBuffer(int size) {
        buffer = new float[size];
    }

    /** Writes the values of the entries into the buffer from its start. */
    public abstract void feed(List<T> data);

    /** Sets the write position back to the start. */
    public void reset() {
        index = 0;
    }

    /** The capacity of the buffer. */
    public int size() {
        return buffer.length;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    /** The position of the first entry to feed. */
    public void limitFrom(int from) {
        mFrom = Math.max(0, from);
    }

    /** The position after the last entry to feed. */
    public void limitTo(int to) {
        mTo = Math.max(0, to);
    }
}
