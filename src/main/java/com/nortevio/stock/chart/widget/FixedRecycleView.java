/*
 * A RecyclerView that keeps vertical nested pre-scroll and pre-fling events to itself while it can
 * still scroll in the gesture's direction. A nested-scrolling parent receives them only once the
 * list has reached its top or bottom edge. Pre-flings at an edge are passed on only when
 * enableDispatch is set, and it starts false. The nested-scroll callbacks are overridden only to
 * log and call through.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FixedRecycleView extends RecyclerView {
    private static final String TAG = "FixedRecycleView";
    /**
     * Read only by dispatchNestedPreFling; pre-scrolls at an edge are dispatched regardless of it.
     */
    private boolean enableDispatch = false;

    public FixedRecycleView(Context context) {
        super(context);
    }

    public FixedRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableDispatch(boolean enableDispatch) {
        this.enableDispatch = enableDispatch;
    }

    public boolean isEnableDispatch() {
        return this.enableDispatch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        Log.i(TAG, "-----onStartNestedScroll");
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Log.i(TAG, "-----onNestedScroll");
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(View child) {
        Log.i(TAG, "-----onStopNestedScroll");
        super.onStopNestedScroll(child);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        Log.i(TAG, "-----onNestedFling");
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * 子View在滑动方向上仍能滚动时，不把滚动分发给父View；不能再滚动时才交给父View消费。
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // dy > 0 with canScrollVertically(1) true means content remains below. Returning false
        // tells the caller that no parent consumed anything, so the list scrolls the full dy
        // itself.
        if (dy > 0 && canScrollVertically(1)) { // 向上滑
            return false;
        } else if (dy < 0 && canScrollVertically(-1)) { // 向下滑
            return false;
        } else {
            Log.i(TAG, "isEnableDispatch: " + enableDispatch);
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        }
    }

    /**
     * Applies the same rule for the overload without a touch-type argument, so both entry points
     * behave alike.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (dy > 0 && canScrollVertically(1)) { // 向上滑
            return false;
        } else if (dy < 0 && canScrollVertically(-1)) { // 向下滑
            return false;
        } else {
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        }
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (velocityY < 0 && canScrollVertically(-1)) { // 向下快速滑
            return false;
        } else if (velocityY > 0 && canScrollVertically(1)) { // 向上快速滑
            return false;
        } else {
            // At an edge, or when velocityY is 0, the fling reaches the parent only if
            // enableDispatch is true. Otherwise false is returned without calling the parent.
            return enableDispatch && super.dispatchNestedPreFling(velocityX, velocityY);
        }
    }
}
