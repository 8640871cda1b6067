/*
 * Makes the list scroll itself before a nested-scrolling parent gets the scroll, whenever the list
 * can still move in the drag direction. Each override checks canScrollVertically in the direction
 * of the gesture and returns false while the list can move. Only the five-argument pre-scroll
 * overload ever passes the gesture to the parent, and only at an edge. The four-argument
 * pre-scroll and the pre-fling return false on every path.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class BigOrderRecyclerView extends RecyclerView {

    public BigOrderRecyclerView(Context context) {
        super(context);
    }

    public BigOrderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigOrderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // When the list can scroll further down, returning false reports that the parent used none
        // of dy, so the list scrolls the full distance itself.
        if (dy > 0) {//手指上滑
            if (canScrollVertically(1)) {
                return false;
            }
        } else if (dy < 0) {
            if (canScrollVertically(-1)) {
                return false;
            }
        }
        // Only at the edge in the drag direction, or when dy is 0, does the parent get the chance
        // to use the scroll.
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (dy > 0) {//手指上滑
            if (canScrollVertically(1)) {
                return false;
            }
        } else if (dy < 0) {
            if (canScrollVertically(-1)) {
                return false;
            }
        }
        // Reached on every path, so this overload never offers the scroll to a parent.
        return false;
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        //当velocityY < 0时，手指是向下滑动的。反之是向上滑动的
        //当velocityY > 0时，手指是向上滑动的。反之是向下滑动的
        if (velocityY < 0) {
            if (canScrollVertically(-1)) {
                return false;
            }
        } else if (velocityY > 0) {
            if (canScrollVertically(1)) {
                return false;
            }
        }
        // Every path returns false, so a parent never takes the fling before this list.
        return false;
    }
}
