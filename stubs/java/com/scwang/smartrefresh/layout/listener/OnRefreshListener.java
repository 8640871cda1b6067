package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's OnRefreshListener (not served by any registry): told
 * when the user's pull starts a refresh; the app ends it with finishRefresh().
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
