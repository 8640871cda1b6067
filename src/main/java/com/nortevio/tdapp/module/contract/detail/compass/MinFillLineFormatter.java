/*
 * Places the fill baseline of a line data set 10 y-units below its lowest value, so the filled
 * area always extends past the line's minimum; for example, a y minimum of 95 fills down to 85.
 */
package com.nortevio.tdapp.module.contract.detail.compass;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;

public class MinFillLineFormatter implements FillFormatter {

    @Override
    public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
        return dataSet.getYMin() - 10;
    }
}
