/*
 * Labels pie slices with whole percentages whose total per group is 100: within each run of
 * groupSize values, all labels except the last parse the value as an integer and add it to a
 * running sum, and the last label shows 100 minus that sum.
 */
package com.nortevio.stock.chart.widget.adapters;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 累计百分比，最后一个显示剩余的百分比，可以保证比例正确
 */
public class CumulativePercentFormatter extends PercentFormatter {
    private int count = 0;
    private int cumulative = 0;
    public int groupSize = 3;

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        String result;
        if (count % groupSize < groupSize - 1) {
            cumulative += Integer.parseInt(mFormat.format(value));
            result = String.valueOf(Integer.parseInt(mFormat.format(value))) + "%";
        } else {
            // E.g. with groupSize 3, if the first two values parse to 40 and 35, this label shows
            // 25% whatever its own value; resetting the sum starts the next group.
            result = String.valueOf(100 - cumulative) + "%";
            cumulative = 0;
        }
        count++;
        return result;
    }
}
