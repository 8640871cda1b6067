package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's SpinnerStyle (not served by any registry): how a header
 * follows the pull. Scale: the header is as tall as the pulled gap above the content.
 */
public enum SpinnerStyle {
    Scale
}
