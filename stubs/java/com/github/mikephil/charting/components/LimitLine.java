package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.utils.Utils;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): a horizontal line at a y value, with a label. */
public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {
        /** Right-aligned above the line (the default). */
        RIGHT_TOP,
        /** Left-aligned, centred on the line. */
        LEFT_CENTER
    }

    private final float mLimit;
    private final String mLabel;
    private float mLineWidth = Utils.convertDpToPixel(1f);
    private int mLineColor = Color.rgb(237, 91, 91);
    private DashPathEffect mDashPathEffect;
    private float mTextXOffset = Utils.convertDpToPixel(4f);
    private float mTextYOffset = Utils.convertDpToPixel(2f);
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit) {
        this(limit, "");
    }

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    /** The width in dp; the getter answers pixels. */
    public void setLineWidth(float width) {
        mLineWidth = Utils.convertDpToPixel(width);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    /** Dashes of lineLength pixels with gaps of spaceLength, starting at phase. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    /** Horizontal distance of the label from the content edge, in pixels. */
    public void setTextXOffset(float offset) {
        mTextXOffset = offset;
    }

    public float getTextXOffset() {
        return mTextXOffset;
    }

    /** Vertical distance of the label from its place at the line, in pixels. */
    public void setTextYOffset(float offset) {
        mTextYOffset = offset;
    }

    public float getTextYOffset() {
        return mTextYOffset;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return mLabelPosition;
    }
}
