/*
 * Extends ViewPager so that an optional callback decides, at each touch event, whether swiping
 * between pages is allowed. With no callback set it behaves as a plain ViewPager.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose horizontal paging can be switched off through a {@link CanScrollHorizontalListener}.
 */

public class CustomScrollHorizontalViewPager extends ViewPager {


    /**
     * Null means paging is always allowed. It is asked on every touch and intercept call, so its
     * answer can change at any moment.
     */
    CanScrollHorizontalListener canScrollHorizontalListener;

    public CustomScrollHorizontalViewPager(Context context) {
        super(context);
    }


    public CustomScrollHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollHorizontalListener != null) {
            // Short-circuit: when the callback says no, ViewPager never sees the event, and it is
            // reported as unhandled.
            return canScrollHorizontalListener.canScrollHorizontal()&&super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (canScrollHorizontalListener != null) {
            // Returning false here lets child views keep the gesture instead of the pager taking
            // it over for a swipe.
            return canScrollHorizontalListener.canScrollHorizontal()&&super.onInterceptTouchEvent(event);
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    public interface CanScrollHorizontalListener {
        boolean canScrollHorizontal();
    }

    public void setCanScrollHorizontalListener(CanScrollHorizontalListener canScrollHorizontalListener) {
        this.canScrollHorizontalListener = canScrollHorizontalListener;
    }

}
