/*
 * Customizes the load-more footer of the com.chad.library adapter. getLayoutId supplies the footer
 * layout, and convert, which the library calls with the footer's holder, reads the current
 * load-more status and shows exactly one of the loading, failure and end views, hiding the rest.
 * The three id getters tell both the base class and the helpers here which child views of that
 * layout play each role.
 */
package com.sina.ggt.widget;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class AppLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.app_load_more_view;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // STATUS_DEFAULT hides all three views; a status outside the four cases leaves every view
        // as it was.
        switch (this.getLoadMoreStatus()) {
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

    /**
     * Besides the base loading view, this also toggles a separate tv_loading child. getView
     * returns null when the layout lacks it, so that step is skipped. Hidden here means GONE, so
     * the text takes no layout space.
     */
    private void myVisibleLoading(BaseViewHolder holder, boolean visible) {
        holder.setVisible(this.getLoadingViewId(), visible);
        View loadingView = holder.getView(R.id.tv_loading);
        if (loadingView == null) {
            return;
        }

        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }


    private void myVisibleLoadFail(BaseViewHolder holder, boolean visible) {
        holder.setVisible(this.getLoadFailViewId(), visible);
    }

    private void myVisibleLoadEnd(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = this.getLoadEndViewId();
        // An id of 0 would mean there is no end view, so the call is skipped; with the id returned
        // by getLoadEndViewId below it is never 0.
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
