/*
 * Subclasses SmartRefreshLayout only to stretch short refreshes to a minimum visible duration.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CustomSmartRefreshLayout extends SmartRefreshLayout {

    public CustomSmartRefreshLayout(Context context) {
        super(context);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Keeps the refresh state for at least 2000 ms after refreshing started.
    @Override
    public SmartRefreshLayout finishRefresh() {
        // Example: if refreshing began 500 ms ago, the delay is 2000 - 500 = 1500 ms. After 3000
        // ms the result would be -1000, which is clamped to 0, so the refresh finishes at once.
        return finishRefresh(Math.max(0, 2000 - (int) (System.currentTimeMillis() - mLastRefreshingTime)));
    }

}
