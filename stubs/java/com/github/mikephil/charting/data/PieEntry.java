package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): one slice of a pie, with its label. */
public class PieEntry extends Entry {

    private final String mLabel;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        mLabel = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return mLabel;
    }
}
