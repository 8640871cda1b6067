package com.chad.library.adapter.base.loadmore;

import com.chad.library.R;

/**
 * Part of the BaseRecyclerViewAdapterHelper 2.x stand-in: the footer an adapter shows when its
 * caller sets no LoadMoreView of its own (layout brvah_load_more).
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.brvah_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.brvah_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.brvah_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.brvah_load_more_end;
    }
}
