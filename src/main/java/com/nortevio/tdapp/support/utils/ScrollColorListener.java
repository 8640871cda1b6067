/*
 * Watches scroll changes on a container and switches the activity's status bar between a set color
 * and its reset state. attach starts listening and detach stops it. release also drops the
 * activity, so later callbacks return early. The threshold and color are 0 until set.
 */
package com.nortevio.tdapp.support.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 根据滚动距离改变状态栏颜色
 */
public class ScrollColorListener implements ViewTreeObserver.OnScrollChangedListener {
    public static final int defaultColor = Color.parseColor("#424242");

    private Activity activity;
    private ViewGroup container;
    private int scrollThreshold;
    private int scrolledColor;

    public ScrollColorListener(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setScrollThreshold(int scrollThreshold) {
        this.scrollThreshold = scrollThreshold;
    }

    public int getScrollThreshold() {
        return scrollThreshold;
    }

    public void setScrolledColor(int scrolledColor) {
        this.scrolledColor = scrolledColor;
    }

    public void attach() {
        if(container == null) return;
        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        viewTreeObserver.addOnScrollChangedListener(this);
    }

    public void detach() {
        if(container == null) return;
        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        viewTreeObserver.removeOnScrollChangedListener(this);
    }

    public void release() {
        detach();
        activity = null;
    }

    @Override
    public void onScrollChanged() {
        if(activity == null) return;
        if(container == null) return;
        int scrollY = container.getScrollY();
        updateStatusBar(scrollY);
    }

    public void updateStatusBar(int scrolledHeight) {
        // At or above the threshold scrolledColor is applied; with the default threshold of 0,
        // every position including 0 applies it.
        if(scrolledHeight >= scrollThreshold) {
            StatusBarUtils.setStatusBarColor(activity, scrolledColor);
        } else {
            StatusBarUtils.resetStatusBar(activity);
        }
    }

}
