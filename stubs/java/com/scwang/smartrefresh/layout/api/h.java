package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout under the shrunk name h that the app's
 * decompiled header uses (no registry serves the library); {@link RefreshLayout} is the same type
 * under its full name and holds the members.
 */
public interface h {
}
