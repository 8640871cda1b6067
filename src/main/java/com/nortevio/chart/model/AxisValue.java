/*
 * Generic axis label holding a value of type T, an optional position of type P, a label color and
 * whether a grid line is drawn; subclasses fix the two types.
 */
package com.nortevio.chart.model;

public abstract class AxisValue<T, P> {

    protected T value;
    protected int labelColor;
    protected boolean isDrawGridLine = true;
    protected P position;

    /**
     * Used whenever a constructor gets no color, including the two position constructors, which
     * delegate to the single-value one.
     */
    private static final int DEFAULT_LABEL_COLOR = -1;

    public AxisValue(T value) {
        setValue(value);
        setLabelColor(DEFAULT_LABEL_COLOR);
    }

    public AxisValue(T value, int color) {
        setValue(value);
        setLabelColor(color);
    }

    /**
     * The position is set after delegation, so the label gets the default color and keeps grid
     * drawing on.
     */
    public AxisValue(T label, P position) {
        this(label);
        this.position = position;
    }

    public AxisValue(T label, P position, boolean isDrawGridLine) {
        this(label);
        this.position = position;
        this.isDrawGridLine = isDrawGridLine;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public P getPosition() {
        return position;
    }

    public void setPosition(P position) {
        this.position = position;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public boolean isDrawGridLine() {
        return isDrawGridLine;
    }

    public void setDrawGridLine(boolean drawGridLine) {
        isDrawGridLine = drawGridLine;
    }

}
