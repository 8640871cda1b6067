/*
 * Both touch entry points of LoopViewPager depend on one flag: while it is off, the pager neither
 * intercepts nor handles touches, so no drag starts but children still get their events.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nortevio.loop.viewpager.LoopViewPager;

/**
 * A looping ViewPager whose swiping can be turned off, as for a banner with a single page.
 */
public class SwipeLoopViewPager extends LoopViewPager {

    private boolean swipeEnable = true;

    public SwipeLoopViewPager(Context context) {
        super(context);
    }

    public SwipeLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the event to the page's children, so taps on a page still
        // work while swiping is off.
        return swipeEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // False also tells the parent that the pager did not consume the gesture.
        return swipeEnable && super.onTouchEvent(ev);
    }
}
