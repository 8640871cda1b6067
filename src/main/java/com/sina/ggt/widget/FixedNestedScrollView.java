/*
 * Extends NestedScrollView with two behaviours. The first is a touch band where scrolling is
 * suppressed: a caller sets the band, a vertical offset and a scroll threshold through
 * setTouchNoScrollRange, touchOffset and setCanScrollY; dispatchTouchEvent checks each ACTION_DOWN
 * against them; and onTouchEvent then consumes or forwards the gesture. The second is a set of
 * nested-scroll overrides that make this view scroll down first, before a nested child such as
 * FixedRecycleView or FixedJSWebView, and that amplify flings the child leaves unconsumed.
 * handleFixViewHeight is a separate helper that resizes a view and removes a layout listener.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

import com.nortevio.stock.chart.widget.FixedRecycleView;

import java.lang.reflect.Field;

public class FixedNestedScrollView extends NestedScrollView {
    /**
     * A value of -1 means unset. The no-scroll band only applies once rangeStart, rangeEnd and
     * touchOffset are all >= 0.
     */
    private float rangeStart = -1;
    private float rangeEnd = -1;
    private int touchOffset = -1;
    /**
     * Recomputed on each ACTION_DOWN while the band is configured, and read by onTouchEvent for
     * every event of that gesture. Otherwise it keeps the value from the last such down.
     */
    private boolean cannotScroll;
    /**
     * The minimum getScrollY() at which the band blocks scrolling. It defaults to 0, so the band
     * is active at any scroll position until this is set.
     */
    private int canScrollY;


    public FixedNestedScrollView(Context context) {
        super(context);
    }

    public FixedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean startNestedScroll(int axes) {
        return super.startNestedScroll(axes);
    }

    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
    }


    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);

    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (rangeStart >= 0 && rangeEnd >= 0 && touchOffset >= 0) {
                // The band is in raw screen coordinates shifted by touchOffset. For example, with
                // rangeStart 100, rangeEnd 300 and touchOffset 50, a down at raw Y 150 to 350
                // blocks scrolling, but only once scrollY has reached canScrollY.
                this.cannotScroll = getScrollY() >= canScrollY && ev.getRawY() >= (rangeStart + touchOffset) && ev.getRawY() <= (rangeEnd + touchOffset);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (rangeStart >= 0 && rangeEnd >= 0 && touchOffset >= 0) {

            // When blocked, the event is reported as handled without reaching NestedScrollView, so
            // the gesture neither drags nor flings this view.
            if (!this.cannotScroll) {
                return super.onTouchEvent(ev);
            } else {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        // An upward fling while this view can still scroll up is not offered to the nested parent,
        // so no ancestor can pre-consume it.
        if (velocityY < 0 && canScrollVertically(-1)) {
            return false;
        }
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        boolean isDis = super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        try {
            // When the parent consumed the entire non-zero dy, the private mIsBeingDragged flag of
            // the runtime class's direct superclass is forced to true by reflection. Any
            // reflection failure is printed and otherwise ignored, and the result of the super
            // call is returned unchanged.
            if (dy == consumed[1] && dy != 0) {
                Field mIsBeingDraggedField = getClass().getSuperclass().getDeclaredField("mIsBeingDragged");
                mIsBeingDraggedField.setAccessible(true);
                mIsBeingDraggedField.set(this, true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDis;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }


    /**
     * nested 事件
     *
     * @param target
     * @param dx
     * @param dy
     * @param consumed
     */
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A FixedRecycleView whose isEnableDispatch() is false gets nothing from this view:
        // consumed is left as it was, and neither the parent nor this view scrolls.
        if (target instanceof FixedRecycleView) {
            if (((FixedRecycleView) target).isEnableDispatch()) {
                super.onNestedPreScroll(target, dx, dy, consumed);
            } else {
                return;
            }
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
        // On a downward scroll this view takes whatever the parent left. For example, with dy 30
        // and consumed[1] 10 after super, it calls scrollBy(0, 20) and reports all 30 as consumed,
        // so the child only moves once this view reaches its bottom.
        if (dy > 0 && canScrollVertically(1)) {
            scrollBy(0, dy - consumed[1]);
            consumed[1] = dy;
        } else if (target instanceof FixedJSWebView && !target.canScrollVertically(dy)) {
            scrollBy(0, dy - consumed[1]);
            consumed[1] = dy;
        }
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The same isEnableDispatch gate applies to post-scroll: a disabled FixedRecycleView's
        // leftover scroll is dropped instead of being passed to super.
        if (target instanceof FixedRecycleView) {
            if (((FixedRecycleView) target).isEnableDispatch()) {
                super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
        } else {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean superResult = super.onNestedPreFling(target, velocityX, velocityY);
        // Only a fling the superclass declined falls through to the self-fling below.
        if (superResult) {
            return superResult;
        }

        // The fling runs at two-thirds of the velocity, with a magnitude of at least 1000. For
        // example, 600 becomes 400 and is raised to 1000, while 3000 becomes 2000. Returning true
        // tells the child the fling was taken; if this view can't move that way, false is
        // returned.
        if (velocityY > 0) {
            if (canScrollVertically(1)) {
                fling((int) Math.max(velocityY * 2 / 3, 1000));
                return true;
            }
        } else if (velocityY < 0) {
            if (canScrollVertically(-1)) {
                fling((int) Math.min(velocityY * 2 / 3, -1000));
                return true;
            }
        }
        return superResult;
    }

    public void setCanScrollY(int canScrollY) {
        this.canScrollY = canScrollY;
    }

    /**
     * Compared in dispatchTouchEvent against getRawY() after touchOffset is added to both ends.
     * Either end set below 0 disables the band.
     */
    public void setTouchNoScrollRange(float start, float end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public void touchOffset(int offset) {
        this.touchOffset = offset;
    }

    /**
     * Sets the view's layout height in pixels, then detaches the given listener from this view's
     * ViewTreeObserver, not from the target view's.
     */
    public void handleFixViewHeight(View view, int viewHeight, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = viewHeight;
        view.setLayoutParams(lp);
        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN). Older platforms only have
        // the removeGlobalOnLayoutListener spelling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

}
