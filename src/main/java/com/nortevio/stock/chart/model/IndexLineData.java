/*
 * Stores one named, coloured series of values for an indicator line, with flags for drawing it as
 * bars or dashed. addLatest, updateData and updateOrAddData grow or overwrite the data array in
 * place, while copy and copyAndAdd build new instances. data must be non-null before any of these
 * is called, since each one reads its length.
 */
package com.nortevio.stock.chart.model;

import android.util.Log;

import com.nortevio.stock.chart.util.ArrayUtils;

import java.util.Arrays;

public class IndexLineData {
    private static final String TAG = "IndexLineData";

    public String name;
    public float[] data;
    public int color;
    public boolean barLine;
    public boolean drawDash = false;

    /**
     * Used only by copy and copyAndAdd, which fill every field themselves.
     */
    private IndexLineData() {
    }

    public IndexLineData(String name, float[] data, int color) {
        this.name = name;
        this.data = data;
        this.color = color;
    }

    public IndexLineData(String name, float[] data, int color, boolean isBarLine) {
        this.name = name;
        this.data = data;
        this.color = color;
        this.barLine = isBarLine;
    }

    public IndexLineData(boolean drawDash, String name, float[] data, int color) {
        this.name = name;
        this.data = data;
        this.color = color;
        this.drawDash = drawDash;
    }

    /**
     * 在数组末尾追加数据
     */
    public void addLatest(float[] latest) {
        // Null or empty input leaves data untouched. Otherwise a new array is built, so 3 old
        // values plus 2 new give length 5.
        if (latest == null || latest.length == 0) {
            return;
        }
        float[] temp = new float[this.data.length + latest.length];
        System.arraycopy(this.data, 0, temp, 0, this.data.length);// 拷贝旧的数据到新的数组
        System.arraycopy(latest, 0, temp, this.data.length, latest.length);
        this.data = temp;
    }

    /**
     * 对数组的某个值进行更新
     */
    public void updateData(int position, float value) {
        // Only the upper bound is checked, so a negative position reaches the array and throws.
        if (position > this.data.length - 1) {
            Log.d(TAG, "-----updateData: position > this.data.length - 1");
            return;
        }
        this.data[position] = value;
    }
    /**
     * 更新数据或者增加数据: 在原数组范围内则逐个更新, 超出原数组长度则将数组变长
     */
    public void updateOrAddData(float[] newData, int startIndex){
        // Example with 5 old values: startIndex 1 and 3 new values give end 4, so indexes 1 to 3
        // are overwritten. startIndex 3 and 4 new values give a length-7 array. startIndex 5
        // appends, and startIndex 6 changes nothing.
        int originLen = this.data.length;
        int newDataLen = newData.length;
        int end = startIndex + newDataLen;
        //更新
        if ( end <= originLen) {
            for (int i = startIndex; i < end; i++) {
                updateData(i, newData[i-startIndex]);
            }
        }else if (originLen > startIndex){   //将数组变长, 将新的数据加入
            // The whole old array is copied first, and then the overlapping tail from startIndex
            // is overwritten by newData.
            float[] temp = new float[startIndex + newDataLen];
            System.arraycopy(this.data, 0, temp, 0, this.data.length);
            System.arraycopy(newData, 0, temp, startIndex, newData.length);
            this.data = temp;
        }else if (originLen == startIndex){  //从末尾开始追加
            addLatest(newData);
        }else {
            Log.d(TAG, "-----updateOrAddData no update : originLen < from");
        }
    }

    /**
     * copy一份，在接尾添加数字
     */
    public IndexLineData copyAndAdd(float value) {
        // drawDash is not carried over, so the result draws solid. The same holds for copy.
        IndexLineData result = new IndexLineData();
        result.name = name;
        result.color = color;
        result.barLine = barLine;
        result.data = ArrayUtils.append(data, value);
        return result;
    }

    public void setBarLine(boolean barLine) {
        this.barLine = barLine;
    }

    public IndexLineData copy() {
        IndexLineData result = new IndexLineData();
        result.name = name;
        result.color = color;
        result.barLine = barLine;
        // The values are copied, so later updates to either instance do not affect the other.
        result.data = Arrays.copyOf(data, data.length);
        return result;
    }
}
