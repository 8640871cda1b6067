package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): the x axis. Its labels are the chart
 * data's x values, one per x index; the renderer leaves out labels that would overlap.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    /** Width and height of the widest label in pixels, set when the renderer computes the axis. */
    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    private List<String> mValues = new ArrayList<>();
    private int mSpaceBetweenLabels = 4;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxis() {
        mYOffset = 4f;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /** The least room between two labels, in characters. */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    public List<String> getValues() {
        return mValues;
    }

    public void setValues(List<String> values) {
        mValues = values == null ? new ArrayList<String>() : values;
    }
}
