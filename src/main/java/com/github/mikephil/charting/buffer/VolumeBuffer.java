/*
 * Converts bar entries into pixel line segments for volume bars. Each entry becomes four floats in
 * the shared buffer: its x, the baseline y, its x again and the value y. The baseline is the pixel
 * position of value zero.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

public class VolumeBuffer extends AbstractBuffer<BarEntry> {
    Transformer trans;

    public VolumeBuffer(int size, Transformer trans) {
        super(size);
        this.trans = trans;
    }

    @Override
    public void feed(List<BarEntry> data) {



        // Only the first data.size() * phaseX entries are converted; with 10 entries and phaseX
        // 0.5 the loop covers indices 0 to 4.
        float size = data.size() * phaseX;
        float[] zeroValuePoints = {0, 0};
        trans.pointValuesToPixel(zeroValuePoints);

        float[] entry;
        for (int j = 0; j < size; j++) {
            BarEntry e = data.get(j);
            entry = new float[] {e.getXIndex(), e.getVal()};
            trans.pointValuesToPixel(entry);

            float x1 = entry[0];
            float y1 = entry[1];
            float x2 = entry[0];
            float y2 = zeroValuePoints[1];

            // The y arguments are swapped, so each segment runs from the zero baseline to the
            // entry's value.
            addLine(x1, y2, x2, y1);
        }

        reset();
    }

    private void addLine(float x1, float y1, float x2, float y2) {

        buffer[index++] = x1;
        buffer[index++] = y1;
        buffer[index++] = x2;
        buffer[index++] = y2;
    }
}
