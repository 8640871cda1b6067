package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView (not served by any registry),
 * written from the app's callers: the load-more footer of a BaseQuickAdapter. It names the
 * footer's layout and its loading, failed and end views; the adapter sets the status and calls
 * {@link #convert} as the footer is bound, which shows the view of the current status.
 */
public abstract class LoadMoreView {

    /** Waiting: the next page is asked for when the footer comes into view. */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    /** No more pages. */
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /** Shows the view of the current status and hides the others; an end view id of 0 means none. */
    public void convert(BaseViewHolder holder) {
        int status = mLoadMoreStatus;
        holder.setVisible(getLoadingViewId(), status == STATUS_LOADING);
        holder.setVisible(getLoadFailViewId(), status == STATUS_FAIL);
        if (getLoadEndViewId() != 0) {
            holder.setVisible(getLoadEndViewId(), status == STATUS_END);
        }
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
