package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshState (not served by any registry): the steps of
 * a pull to refresh, as the layout reports them to its header.
 */
public enum RefreshState {
    None,
    /** Pulled, not yet far enough to refresh on release. */
    PullDownToRefresh,
    /** Pulled far enough: letting go starts the refresh. */
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
