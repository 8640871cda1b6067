/*
 * Holds the selected maximum as an int between two bounds read once from the layout attributes,
 * and maps values to pixels through xOf, which reserves one thumb radius at each end. onTouchEvent
 * inverts that mapping: a down jumps the thumb to the touch point, moves keep it following, and an
 * up or cancel ends the drag and notifies. Values leave the view boxed as Integer through box.
 * Measuring asks for a 24dp height; drawing paints the whole track in the line colour, then the
 * selected part and the thumb over it.
 */
package com.nortevio.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range seek bar of the index settings: a horizontal bar from absoluteMinValue to
 * absoluteMaxValue (layout attributes of the app namespace, whole numbers) with a thumb for the
 * selected maximum, which the user drags; the selected minimum stays at the absolute minimum.
 * The listener hears each change while dragging when setNotifyWhileDragging(true), else on release.
 */
public class RangeSeekBar<T extends Number> extends View {
    /**
     * The namespace of the app's own layout attributes, from which the two bounds are read.
     */
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int absoluteMin;
    private final int absoluteMax;
    private int selectedMax;
    private boolean notifyWhileDragging;
    private boolean dragging;
    private int lineColor = Color.GRAY;
    private int thumbColor = 0xFF3F7FE0;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        absoluteMin = attrs == null ? 0 : attrs.getAttributeIntValue(APP_NS, "absoluteMinValue", 0);
        // Kept at least one above the minimum so the spans in xOf and in the touch mapping are
        // never zero; a minimum of 50 with a maximum of 30 gives 51.
        absoluteMax = Math.max(absoluteMin + 1, attrs == null ? 100 : attrs.getAttributeIntValue(APP_NS, "absoluteMaxValue", 100));
        // The selection starts at the full range.
        selectedMax = absoluteMax;
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setSeekBarLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private T box(int value) {
        // Always an Integer, whatever T the caller declared.
        return (T) Integer.valueOf(value);
    }

    public T getSelectedMinValue() {
        // The minimum is never moved, so it is always the absolute minimum.
        return box(absoluteMin);
    }

    public T getSelectedMaxValue() {
        return box(selectedMax);
    }

    /** Kept within the absolute range. */
    public void setSelectedMaxValue(T value) {
        // Clamped into the bounds: 150 on a 0..100 bar becomes 100, and -5 becomes 0.
        selectedMax = Math.max(absoluteMin, Math.min(absoluteMax, value.intValue()));
        invalidate();
    }

    private float thumbRadius() {
        // A quarter of the height, so the thumb's diameter is half the view's height.
        return getHeight() / 4f;
    }

    private float xOf(int value) {
        float r = thumbRadius();
        // With width 200 and height 40, r is 10; value 50 on 0..100 gives 10 + 180 * 0.5 = 100.
        return r + (getWidth() - 2 * r) * (value - absoluteMin) / (float) (absoluteMax - absoluteMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24dp converted to pixels for this screen's density.
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        // The width follows the parent's spec; resolveSize lets the parent cap or fix the 24dp
        // height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(getHeight() / 10f);
        paint.setColor(lineColor);
        canvas.drawLine(xOf(absoluteMin), y, xOf(absoluteMax), y, paint);
        paint.setColor(thumbColor);
        // The selected part is drawn over the grey track, so only the rest of the track keeps the
        // line colour.
        canvas.drawLine(xOf(absoluteMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMax), y, thumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Keeps a scrolling parent from taking the gesture away in the middle of a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                // A move without a preceding down is ignored.
                if (dragging) {
                    float r = thumbRadius();
                    // The inverse of xOf; with width 200 and r 10, a touch at x 55 gives (55 - 10)
                    // / 180 = 0.25, so 25 on 0..100. Math.max(1f, ...) keeps the divisor positive
                    // when the view is narrower than two radii.
                    float fraction = (event.getX() - r) / Math.max(1f, getWidth() - 2 * r);
                    // Touches beyond either end are clamped to the bounds.
                    selectedMax = Math.max(absoluteMin, Math.min(absoluteMax,
                            Math.round(absoluteMin + fraction * (absoluteMax - absoluteMin))));
                    invalidate();
                    if (notifyWhileDragging) {
                        notifyListener();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Notifies on release even when it already notified while dragging, so the
                // listener always hears the final value.
                notifyListener();
                return true;
            default:
                // Other actions are consumed so the gesture stays with this view.
                return true;
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
