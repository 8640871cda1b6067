package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): grid, axis line, labels and limit lines of an axis. */
public abstract class AxisBase extends ComponentBase {

    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = 1f;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private DashPathEffect mGridDashPathEffect;
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private boolean mCustomAxisMin;
    private boolean mCustomAxisMax;
    private float mCustomMin;
    private float mCustomMax;
    private float mSpaceMax;
    private int mForcedLabelCount;
    private boolean mAvoidFirstLastClipping;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /** The width in dp; the getter answers pixels. */
    public void setGridLineWidth(float width) {
        mGridLineWidth = Utils.convertDpToPixel(width);
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /** The width in dp; the getter answers pixels. */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = Utils.convertDpToPixel(width);
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    /** Null: the grid lines are solid. */
    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    /** 3.x: the grid lines dashed, lengths in dp. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
    }

    /** 3.x: a fixed lowest value of the axis instead of the data's. */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mCustomMin = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mCustomMax = max;
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    public float getCustomAxisMin() {
        return mCustomMin;
    }

    public float getCustomAxisMax() {
        return mCustomMax;
    }

    /** 3.x: room after the highest x value, in x units. */
    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    public float getSpaceMax() {
        return mSpaceMax;
    }

    /** 3.x: with force the labels are exactly count, spread evenly (as they always are here). */
    public void setLabelCount(int count, boolean force) {
        mForcedLabelCount = Math.max(2, count);
    }

    public int getForcedLabelCount() {
        return mForcedLabelCount;
    }

    /** 3.x: the first and last labels are kept inside the content. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    public void addLimitLine(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
