/*
 * Stand-in for TwinklingRefreshLayout (not served), under the library's names (finishRefreshing,
 * finishLoadmore). One content child; its header sits above it.
 * Pulling the content down from its top by more than the header's height refreshes; with
 * auto load-more, a content that can't scroll further down after a scroll asks for more.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a header over its one content child when the content is pulled down from its top, and asks
 * the listener to refresh. Unlike the library, which slides the content down with the pull, this
 * stub leaves the content in place. It also has no bottom view, so a load-more shows nothing on
 * screen.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private final int headerHeight;
    private IHeaderView headerView;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerView == null || child != headerView.getView()) {
                return child;
            }
        }
        return null;
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        header.getView().setVisibility(GONE);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && enableRefresh && !refreshing
                && content != null && !content.canScrollVertically(-1) && ev.getY() - downY > 0) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = ev.getY() - downY;
        if (headerView == null || downY < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerView.getView().setVisibility(VISIBLE);
                headerView.onPullingDown(pulled / headerHeight, headerHeight * 2f, headerHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                headerView.onPullReleasing(pulled / headerHeight, headerHeight * 2f, headerHeight);
                downY = -1;
                if (pulled > headerHeight) {
                    startRefresh();
                } else {
                    headerView.reset();
                    headerView.getView().setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }

    /** As a pull past the header's height does: shows the header and asks the listener to refresh. */
    public void startRefresh() {
        if (refreshing || !enableRefresh) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.getView().setVisibility(VISIBLE);
            headerView.startAnim(headerHeight * 2f, headerHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        View content = content();
        if (autoLoadMore && enableLoadmore && !loadingMore && !refreshing && listener != null && content != null
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            loadingMore = true;
            listener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(() -> {
                headerView.reset();
                headerView.getView().setVisibility(GONE);
            });
        }
    }

    public void finishLoadmore() {
        loadingMore = false;
    }
}
