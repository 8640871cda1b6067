/*
 * A pull-to-refresh frame that ignores horizontal moves and routes the events its slop filter
 * claims around its own pull handling. Events the filter lets through take the normal
 * refresh-frame dispatch path.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nortevio.tdapp.support.widgets.touch.TouchSlopDetector;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HomeRefreshLayout extends PtrClassicFrameLayout {
    TouchSlopDetector touchFilter;

    public HomeRefreshLayout(Context context) {
        this(context, null);
    }

    public HomeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchFilter();
    }

    /**
     * Horizontal moves are set not to start a pull. The touch filter uses the context's touch-slop
     * settings.
     */
    private void initTouchFilter() {
        disableWhenHorizontalMove(true);
        touchFilter = new TouchSlopDetector(getContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Filtered events go to dispatchTouchEventSupper instead of the normal dispatch.
        if (touchFilter.shouldIntercept(ev)) {
            // dispatchTouchEventSupper is the base view-group dispatch, so these events reach the
            // children without starting a pull.
            return dispatchTouchEventSupper(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
