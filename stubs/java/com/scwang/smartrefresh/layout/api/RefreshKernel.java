package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshKernel (no registry serves the library): the
 * layout's handle given to a header in {@link RefreshHeader#onInitialized}. The app's header
 * calls nothing on it.
 */
public interface RefreshKernel {
}
