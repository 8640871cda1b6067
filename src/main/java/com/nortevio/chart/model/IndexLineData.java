/*
 * One drawable series of an indicator: float values with a line name, a color, the source index
 * name and a bar-line switch. Updates either overwrite values in place or swap in a longer array,
 * so anyone holding the old array keeps the old contents. copy and copyAndAdd return new objects
 * for callers that need a separate series.
 */
package com.nortevio.chart.model;

import com.nortevio.chart.util.ArrayUtil;
import com.nortevio.logutil.YtxLog;

import java.util.Arrays;

public class IndexLineData {

    private static final String TAG = "IndexLineData";

    public float[] data;

    public String indexName;   // indexName指本条数据属于哪个源指标

    public String name;

    public int color;

    public boolean barLine;

    /**
     * Used only by the copy methods, which fill every field themselves.
     */
    private IndexLineData() {
    }

    public IndexLineData(String indexName, String line, float[] data, int color) {
        this(indexName, line, data, color, false);
    }

    public IndexLineData(String indexName, String line, float[] data, int color, boolean barLine) {
        this.name = line;
        this.data = data;
        this.color = color;
        this.barLine = barLine;
        this.indexName = indexName;
    }

    public void addLatest(float[] latestData) {
        if (latestData == null || latestData.length == 0) {
            return;
        }
        // Builds a new array with the latest values placed after the existing ones.
        float[] fs = new float[data.length + latestData.length];
        System.arraycopy(data, 0, fs, 0, data.length);
        System.arraycopy(latestData, 0, fs, data.length, latestData.length);
        data = fs;
    }

    public void updateData(int index, float value) {
        // An index past the end is ignored; a negative index would throw
        // ArrayIndexOutOfBoundsException.
        if (index > data.length - 1) {
            return;
        }
        data[index] = value;
    }

    public void updateOrAddData(float[] updateData, int from) {
        int originLen = data.length;
        int newLen = updateData.length;
        // Places updateData starting at index from. Example with 5 values and 3 new ones: from 1
        // overwrites indices 1 to 3, from 3 grows the series to 6 values with indices 3 to 5
        // replaced, from 5 appends, and from 6 only logs.
        if (newLen + from <= originLen) {
            for (int i = from, len = newLen + from; i < len; i++) {
                updateData(i, updateData[i - from]);
            }
        } else if (originLen > from) {
            float[] fs = new float[from + newLen];
            System.arraycopy(data, 0, fs, 0, data.length);
            System.arraycopy(updateData, 0, fs, from, updateData.length);
            data = fs;
        } else if (originLen == from) {
            addLatest(updateData);
        } else {
            YtxLog.debugWithTag(TAG, "-----updateOrAddData no update : originLen < from");
        }
    }

    public IndexLineData copyAndAdd(float value) {
        IndexLineData newSet = new IndexLineData();
        newSet.name = this.name;
        newSet.color = this.color;
        newSet.barLine = this.barLine;
        newSet.indexName = this.indexName;
        newSet.data = ArrayUtil.copyAndAdd(this.data, value);
        return newSet;
    }

    public void setBarLine(boolean barLine) {
        this.barLine = barLine;
    }

    public IndexLineData copy() {
        IndexLineData newSet = new IndexLineData();
        newSet.name = this.name;
        newSet.color = this.color;
        newSet.barLine = this.barLine;
        newSet.indexName = this.indexName;
        // Gives the copy its own array, so later in-place updates on either object stay separate.
        newSet.data = Arrays.copyOf(this.data, this.data.length);
        return newSet;
    }
}
