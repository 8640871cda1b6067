package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (not served by any registry), written from
 * the app's callers: the refresh layout as its listeners and headers see it.
 */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setEnableLoadmore(boolean enable);

    boolean isRefreshing();

    /** Ends the refresh now. */
    RefreshLayout finishRefresh();

    /** Ends the refresh after this many milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
