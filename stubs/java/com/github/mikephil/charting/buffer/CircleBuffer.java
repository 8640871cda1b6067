package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): (x index, value) pairs of the points of a line. */
public class CircleBuffer extends AbstractBuffer<Entry> {

    public CircleBuffer(int size) {
        super(size);
    }

    @Override
    public void feed(List<Entry> entries) {
        int to = Math.min(Math.min(mTo, entries.size()), mFrom + buffer.length / 2);
        int count = (int) Math.ceil((to - mFrom) * phaseX);
        for (int j = mFrom; j < mFrom + count; j++) {
            Entry e = entries.get(j);
            buffer[index++] = e.getXIndex();
            buffer[index++] = e.getVal() * phaseY;
        }
        reset();
    }
}
