package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): line, bar and candle data drawn in one
 * chart over the same x values. Its data sets are those of the parts, in the order they were set.
 */
public class CombinedData extends BarLineScatterCandleBubbleData<BarLineScatterCandleBubbleDataSet<?>> {

    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;

    public CombinedData() {
        super(null, null);
    }

    public CombinedData(List<String> xVals) {
        super(xVals, null);
    }

    public void setData(LineData data) {
        mLineData = data;
        addParts(data);
    }

    public void setData(BarData data) {
        mBarData = data;
        addParts(data);
    }

    public void setData(CandleData data) {
        mCandleData = data;
        addParts(data);
    }

    private void addParts(ChartData<? extends BarLineScatterCandleBubbleDataSet<?>> data) {
        mDataSets.addAll(data.getDataSets());
        calcMinMax();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    /** The parts that are set, in the order line, bar, candle. */
    @Override
    public List<? extends ChartData<?>> getAllData() {
        List<ChartData<?>> all = new ArrayList<>();
        if (mLineData != null) {
            all.add(mLineData);
        }
        if (mBarData != null) {
            all.add(mBarData);
        }
        if (mCandleData != null) {
            all.add(mCandleData);
        }
        return all;
    }
}
