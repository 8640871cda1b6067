package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): the slices of a pie, a colour each. */
public class PieDataSet extends DataSet<PieEntry> {

    private final List<Integer> mColors = new ArrayList<>();
    private float mSliceSpace;
    private IValueFormatter mPieValueFormatter = new PercentFormatter(1);

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
        setDrawValues(true);
    }

    /** One colour a slice, in turn. */
    public void setColors(List<Integer> colors) {
        mColors.clear();
        mColors.addAll(colors);
    }

    /** The colour of slice i (the set's colour when none are given). */
    public int getColor(int index) {
        return mColors.isEmpty() ? getColor() : mColors.get(index % mColors.size());
    }

    /** The gap between slices, in pixels. */
    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mPieValueFormatter = formatter;
    }

    public IValueFormatter getPieValueFormatter() {
        return mPieValueFormatter;
    }
}
