package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshKernel (shrunk name g in the app's decompiled
 * code; no registry serves the library): the layout's handle given to a header in
 * {@link e#onInitialized}. The app's header calls nothing on it.
 */
public interface g {
}
