package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class NewHorizontalScrollView extends HorizontalScrollView {

    ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public NewHorizontalScrollView(Context context) {
        super(context);
    }

    public NewHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after super, so the view's scroll state is already updated when it is
        // called. The new offset becomes the shared one that the other rows are laid out at.
        super.onScrollChanged(l, t, oldl, oldt);
        ScrollViewManager.getInstance().setLastXPosition(l);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Read the shared position before super.onLayout, then restore it after. This keeps every
        // instance at the same horizontal offset. scrollTo only runs on a mismatch, so no scroll
        // callback fires without need.
        int xPosition = ScrollViewManager.getInstance().getLastXPosition();
        super.onLayout(changed, l, t, r, b);
        if (xPosition != getScrollX()) {
            scrollTo(xPosition, 0);
        }
    }

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
