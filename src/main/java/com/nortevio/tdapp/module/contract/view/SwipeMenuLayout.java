/*
 * Lays the first child out at the row's full width and every later child side by side to its
 * right, so the menu only comes into view as the row's horizontal scroll grows. The scroll offset
 * is the one piece of shared state: a drag sets it directly, and a release, smoothExpand or
 * quickClose snaps it to 0 or to the menu width. Snaps run through the OverScroller, which
 * computeScroll reads once per frame. The menu width comes from measured sizes, so these calls
 * only work after a measure pass.
 */
package com.nortevio.tdapp.module.contract.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * A row whose first child fills it and whose other children (the menu, such as a delete button)
 * wait beyond its right edge: swiping left, or smoothExpand, shows the menu; quickClose hides it.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Drives the animated snaps; it moves nothing by itself, and computeScroll applies its
     * position each frame.
     */
    private final OverScroller scroller;
    private boolean swipeEnable = true;
    /**
     * X at ACTION_DOWN, the reference point for the 20px intercept threshold.
     */
    private float downX;
    /**
     * X of the previous event, so each move scrolls by the finger's travel since the last event.
     */
    private float lastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /**
     * With no menu children this is 0, so dragging and expanding do nothing. For example, buttons
     * of 80 and 120px give 200.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the offered size whatever the spec mode. The content is forced to exactly
        // that width, its height becomes the row height, and the row height is 0 when there is no
        // first child.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View content = getChildAt(0);
        if (content != null) {
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            // Each menu child keeps its own layout width but is stretched to the content's height.
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed from x 0 rightwards, so the menu starts at the content's width,
        // outside the visible area at scroll 0.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    public void smoothExpand() {
        // Animates from the current offset to the full menu width over 250ms. The invalidation
        // starts the computeScroll loop.
        scroller.startScroll(getScrollX(), 0, menuWidth() - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    public void quickClose() {
        // Stops any snap that is still running, which would otherwise scroll the row open again on
        // the next frame.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        // This is true while an animation runs; each step re-posts invalidation so the next frame
        // calls here again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
        }
        // Takes over the gesture once a move strays more than 20px horizontally from the down
        // point, in either direction; vertical travel is ignored.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the offset by the same amount, clamped to [0,
                // menuWidth]. Scroll 50, lastX 300 and x 270 give 80; with a 200px menu, nothing
                // goes past 200.
                int x = (int) Math.max(0, Math.min(menuWidth(), getScrollX() + lastX - ev.getX()));
                scrollTo(x, 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Opens when more than half is revealed: with a 200px menu, 101 snaps open and 100
                // snaps shut.
                if (getScrollX() > menuWidth() / 2) {
                    smoothExpand();
                } else {
                    scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
                    postInvalidateOnAnimation();
                }
                return true;
            default:
                // DOWN and other actions are consumed too, so the later MOVE events reach this
                // method when no child took the down.
                return true;
        }
    }
}
