package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (not served by any registry), written from the app's
 * callers. It holds one content view (its child in the layout file) and a refresh header. Pulling
 * the content down while it is scrolled to its top moves it down and opens the header (as tall as
 * the gap); letting go beyond the header's own height starts a refresh: the header stays open and
 * the OnRefreshListener is called until finishRefresh closes it. Letting go earlier closes it.
 * This stand-in holds no load-more footer (the app sets none and switches load-more off).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_HEADER_HEIGHT_DP = 60;

    /** When the current refresh started (System.currentTimeMillis()). */
    protected long mLastRefreshingTime;

    private RefreshState mState = RefreshState.None;
    private RefreshHeader mRefreshHeader;
    private View mRefreshContent;
    private OnRefreshListener mRefreshListener;
    private boolean mHeaderInitialized;

    /** The pull that starts a refresh: the header's own height. */
    private int mHeaderHeight;
    /** How far the content is pulled down now. */
    private int mSpinner;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (DEFAULT_HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The first child is the content; a child that is a header (from a layout file) is the header. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader && mRefreshHeader == null) {
            mRefreshHeader = (RefreshHeader) child;
        } else if (mRefreshContent == null && child != headerView()) {
            mRefreshContent = child;
        }
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        mHeaderInitialized = false;
        View view = header.getView();
        // Below the content, which slides down to uncover it.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        // No footer in this stand-in (the app sets none): load-more never starts, on or off.
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing) {
                    return;
                }
                int wait = mRefreshHeader != null ? mRefreshHeader.onFinish(SmartRefreshLayout.this, true) : 0;
                setState(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, RefreshState.None);
                    }
                }, Math.max(0, wait));
            }
        }, Math.max(0, delayed));
        return this;
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    private View headerView() {
        return mRefreshHeader != null ? mRefreshHeader.getView() : null;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View header = headerView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (header != null) {
            int headerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            if (!mHeaderInitialized) {
                // The header's own height is the pull that starts a refresh.
                header.measure(headerWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (header.getMeasuredHeight() > 0) {
                    mHeaderHeight = header.getMeasuredHeight();
                }
                mHeaderInitialized = true;
                mRefreshHeader.onInitialized(this, mHeaderHeight, mHeaderHeight);
            }
            // The header is as tall as the gap the content leaves above itself.
            header.measure(headerWidth, MeasureSpec.makeMeasureSpec(mSpinner, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View header = headerView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            child.setTranslationY(mSpinner);
        }
        if (header != null) {
            header.layout(left, top, left + header.getMeasuredWidth(), top + header.getMeasuredHeight());
        }
    }

    /** Moves the content to this pull distance and opens the header as far. */
    private void moveSpinner(int spinner) {
        mSpinner = Math.max(0, spinner);
        if (mRefreshContent != null) {
            mRefreshContent.setTranslationY(mSpinner);
        }
        requestLayout();
        if (mRefreshHeader != null) {
            float percent = mHeaderHeight == 0 ? 0 : mSpinner * 1f / mHeaderHeight;
            if (mDragging) {
                mRefreshHeader.onPullingDown(percent, mSpinner, mHeaderHeight, mHeaderHeight);
            } else {
                mRefreshHeader.onReleasing(percent, mSpinner, mHeaderHeight, mHeaderHeight);
            }
        }
    }

    /** Moves the content to target over a short animation, then sets the state. */
    private void animateSpinner(int target, final RefreshState endState) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setState(endState);
                }
            }
        });
        mAnimator.start();
    }

    private void startRefreshing() {
        setState(RefreshState.Refreshing);
        mLastRefreshingTime = System.currentTimeMillis();
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight);
        }
        animateSpinner(mHeaderHeight, RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    // ---- the pull ----

    /** Whether a pull may start now: nothing refreshing, and the content under the finger at its top. */
    private boolean canPull(float x, float y) {
        return isEnabled() && mRefreshContent != null && mState == RefreshState.None
                && !canScrollUp(mRefreshContent, x - mRefreshContent.getLeft(), y - mRefreshContent.getTop());
    }

    /** Whether this view, or one of its views under the point, can still scroll up. */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && canPull(mDownX, mDownY)) {
                    mDragging = true;
                    mDownY += mTouchSlop;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return canPull(mDownX, mDownY);
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    if (dy <= mTouchSlop || !canPull(mDownX, mDownY)) {
                        return true;
                    }
                    mDragging = true;
                    mDownY += mTouchSlop;
                    dy -= mTouchSlop;
                }
                int spinner = (int) (Math.max(0, dy) * DRAG_RATE);
                moveSpinner(spinner);
                setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh
                        : spinner > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    startRefreshing();
                } else {
                    animateSpinner(0, RefreshState.None);
                }
                return true;
            default:
                return mDragging;
        }
    }
}
