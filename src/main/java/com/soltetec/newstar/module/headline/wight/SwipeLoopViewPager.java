package com.soltetec.newstar.module.headline.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nortevio.loop.viewpager.LoopViewPager;

/** A looping banner pager whose swiping can be switched off (a banner of one page has nothing to swipe to). */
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
        return swipeEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnable && super.onTouchEvent(ev);
    }
}
