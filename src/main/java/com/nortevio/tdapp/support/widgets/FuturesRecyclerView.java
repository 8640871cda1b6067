/*
 * A RecyclerView that decides, on each mostly vertical move, whether its parents may intercept the
 * gesture. When the list can still scroll in the direction the finger travels, it asks its parents
 * not to intercept. At the top edge for a downward pull, or the bottom edge for an upward push, it
 * lets them take over. The usual RecyclerView handling still runs afterward for every event.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FuturesRecyclerView extends RecyclerView {

    private float startX;
    private float startY;

    public FuturesRecyclerView(Context context) {
        super(context);
    }

    public FuturesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FuturesRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN records the start point; actions with pointer bits do not match these
        // cases, because getAction is not masked.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                startY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float endY = e.getY();
                float endX = e.getX();

                float distanceX = startX - endX;
                float distanceY = startY - endY;
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    // A negative distanceY means the finger moved down, which is a pull toward
                    // earlier items. Example: a start y of 300 and a current y of 360 gives -60.
                    if (distanceY < 0) {
                        //向下滑动
                        boolean isAtTop = isAtTop();
                        if (isAtTop) {
                            requestDisallowInterceptTouchEvent(false);
                        } else {
                            requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        //向上滑动
                        boolean isAtBottom = isAtBottom();
                        if (isAtBottom) {
                            requestDisallowInterceptTouchEvent(false);
                        } else {
                            requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
        }

        return super.onTouchEvent(e);
    }

    /**
     * 是否在底部
     */
    public boolean isAtBottom() {
        // True when the list cannot scroll further in the positive direction, that is, toward
        // later items.
        return !canScrollVertically(1);
    }

    /**
     * 是否在顶部
     */
    public boolean isAtTop() {
        return !canScrollVertically(-1);
    }
}
