/*
 * A ScrollView that lets mostly-horizontal drags pass through to its children. It remembers where
 * each gesture went down and compares every later move against that point. When the horizontal
 * distance wins, it declines to intercept; otherwise the ScrollView's own interception decides.
 * The ACTION_DOWN is still passed to the superclass, so its own gesture tracking stays consistent.
 */
package com.nortevio.tdapp.support.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动时不拦截触摸事件，交给子View处理
 */
public class VerticalScrollView extends ScrollView {

    /**
     * The start point of the current gesture, replaced on every ACTION_DOWN.
     */
    private float downX = 0.0f;
    private float downY = 0.0f;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float upX = ev.getX();
        float upY = ev.getY();
        // getAction() is not masked, so multi-touch pointer actions fall through to the default
        // case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = upX;
                downY = upY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The move is compared with the down point, not with the previous move. Down at
                // (100,100) and move at (130,110) give 30 > 10, so the child keeps the drag. A tie
                // goes to the superclass.
                if (Math.abs(upX - downX) > Math.abs(upY - downY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
