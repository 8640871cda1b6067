/*
 * A RelativeLayout that infers the soft keyboard's visibility from measurement: when the height it
 * is offered is less than its current height, it reports the keyboard as shown. The listener gets
 * shown or hidden before each measure pass and onLayoutDone after it, except in the layout editor.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that will notify a registered OnSoftKeyboardListener if the
 * keyboard is shown/hidden
 */
public class KeyboardDetectorRelativeLayout extends RelativeLayout {

    private OnSoftKeyboardListener listener;

    public KeyboardDetectorRelativeLayout(Context context) {
        this(context, null);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a current height of 1800 and a proposed height of 1000 report shown. A proposed
        // height equal to or greater than the current one reports hidden, and so does the first
        // measure, when the height is still 0.
        int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
        // No state is kept, so onKeyboardShown or onKeyboardHidden is sent again on every measure,
        // not only when visibility changes.
        if (getHeight() > proposedheight) {
            // keyboard is shown
            if (listener != null && !isInEditMode()) {
                listener.onKeyboardShown();
            }
        } else {
            // keyboard is hidden
            if (listener != null && !isInEditMode()) {
                listener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Called after the children have been measured with the new spec.
        if (listener != null && !isInEditMode()) {
            listener.onLayoutDone();
        }
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();

        void onLayoutDone();
    }

}
