package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisEntryFormatter;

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
    private int mGridLines;
    private IAxisEntryFormatter mEntryFormatter;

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

    /** The stock charts' fork: the x labels, one per x position. */
    public void setxValues(List<String> values) {
        setValues(values);
    }

    /** The stock charts' fork: how many vertical grid lines split the content evenly. */
    public void setGrideLines(int count) {
        mGridLines = count;
    }

    public int getGridLines() {
        return mGridLines;
    }

    /** The stock charts' fork: labels taken from the entries' data. */
    public void setEntryFormatter(IAxisEntryFormatter formatter) {
        mEntryFormatter = formatter;
    }

    public IAxisEntryFormatter getEntryFormatter() {
        return mEntryFormatter;
    }

    /** 3.x: the labels are not rotated. */
    public float getLabelRotationAngle() {
        return 0f;
    }

    public List<String> getValues() {
        return mValues;
    }

    public void setValues(List<String> values) {
        mValues = values == null ? new ArrayList<String>() : values;
    }
}
