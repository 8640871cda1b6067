/*
 * A ViewPager whose touch handling can be switched off, so users cannot swipe between pages.
 * pagingEnabled starts false, which means swiping stays off until setPagingEnabled(true) is
 * called. While it is off, both touch callbacks return false without reaching the pager's own
 * handling. Exceptions thrown by the superclass handlers are logged and treated as unhandled
 * events.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.nortevio.logutil.YtxLog;

/**
 * 可用于开关页面拖动，setPagingEnabled设置当前是否可以拖动
 * */
public class SwitchViewPage extends ViewPager {

    private static final String TAG = "SwitchViewPage";
    private boolean pagingEnabled;


    public SwitchViewPage(Context context) {
        this(context, null);
    }

    public SwitchViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Short-circuit: when paging is off the superclass never sees the event, so no drag starts
        // and the event is reported as not consumed.
        return this.pagingEnabled && tryTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is off the pager never intercepts, so child views keep every gesture.
        return this.pagingEnabled && tryInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    /**
     * An exception from the superclass touch handling is logged and reported as not consumed
     * instead of propagating.
     */
    private boolean tryTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            YtxLog.errorWithTagAndThrowable(TAG, "onTouchEvent", e);
        }
        return false;
    }

    private boolean tryInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            YtxLog.errorWithTagAndThrowable(TAG, "onInterceptTouchEvent", e);
        }
        return false;
    }
}
