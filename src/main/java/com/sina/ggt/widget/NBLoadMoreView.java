/*
 * Supplies the load-more footer for a BaseQuickAdapter list. It provides the layout resource and
 * the ids of its loading, failure and end views. convert reads the adapter's current load-more
 * status and shows the matching view, hiding the others; a tv_loading label is toggled together
 * with the loading view.
 */
package com.sina.ggt.widget;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class NBLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.common_load_more_view;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // Each known status shows at most one of the three views, and the default status shows
        // none. An unknown status matches no case and leaves the views as they were.
        switch (getLoadMoreStatus()) {
            case LoadMoreView.STATUS_DEFAULT:
                myVisibleLoading(holder, false);
                myVisibleLoadFail(holder, false);
                myVisibleLoadEnd(holder, false);
                break;
            case LoadMoreView.STATUS_LOADING:
                myVisibleLoading(holder, true);
                myVisibleLoadFail(holder, false);
                myVisibleLoadEnd(holder, false);
                break;
            case LoadMoreView.STATUS_FAIL:
                myVisibleLoading(holder, false);
                myVisibleLoadFail(holder, true);
                myVisibleLoadEnd(holder, false);
                break;
            case LoadMoreView.STATUS_END:
                myVisibleLoading(holder, false);
                myVisibleLoadFail(holder, false);
                myVisibleLoadEnd(holder, true);
                break;
        }
    }

    private void myVisibleLoading(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadingViewId(), visible);
        // The optional tv_loading text follows the loading view, using GONE rather than a plain
        // hide so that it takes no space. If the layout lacks it, only the loading view is
        // toggled.
        View view = holder.getView(R.id.tv_loading);
        if (view == null) {
            return;
        }
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void myVisibleLoadFail(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadFailViewId(), visible);
    }

    private void myVisibleLoadEnd(BaseViewHolder holder, boolean visible) {
        final int loadEndViewId = getLoadEndViewId();
        // An end-view id of 0 means there is no end view, so it is skipped instead of being passed
        // to the holder.
        if (loadEndViewId != 0) {
            holder.setVisible(loadEndViewId, visible);
        }
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
