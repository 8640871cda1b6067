/*
 * A NestedScrollView that can take over a gesture from its children as well as intercepting in the
 * usual way. The start point is recorded on ACTION_DOWN. On a move that is more vertical than
 * horizontal, hasScrollableContent is set from whether this view can still scroll with a positive
 * direction. The result is the superclass decision, or that flag when interceptEnabled allows it.
 * ACTION_DOWN and ACTION_UP clear the flag.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class FuturesNestedScrollView extends NestedScrollView {

    private float startY;
    private float startX;
    private boolean hasScrollableContent;
    private boolean interceptEnabled = true;

    public FuturesNestedScrollView(Context context) {
        super(context);
    }

    public FuturesNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FuturesNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * False limits interception to the superclass decision alone.
     */
    public void setInterceptTouchEvent(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Uses getAction rather than the masked action, so pointer-down and pointer-up events fall
        // through without changing any state.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = e.getY();
                startX = e.getX();
                hasScrollableContent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float endY = e.getY();
                float endX = e.getX();

                float distanceX = startX - endX;
                float distanceY = startY - endY;
                // Moves that are mostly horizontal, or exactly diagonal, leave the flag as it was,
                // so a child can keep a sideways swipe.
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    if (distanceY > 0) {
                        //向上滑动
                        //canScrollVertically传递1表示检查它是否可以向下滚动，传递-1表示检查它是否可以向上滚动。
                        hasScrollableContent = canScrollVertically(1);
                    } else if (distanceY < 0) {
                        //向下滑动
                        hasScrollableContent = canScrollVertically(1);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                hasScrollableContent = false;
                break;
        }
        return super.onInterceptTouchEvent(e) || interceptEnabled && hasScrollableContent;
    }
}
