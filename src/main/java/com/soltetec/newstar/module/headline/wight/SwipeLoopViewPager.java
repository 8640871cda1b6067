package com.soltetec.newstar.module.headline.wight;

import android.content.Context;
import android.util.AttributeSet;

/** The news banner's name for the app's looping pager whose swiping can be switched off. */
public class SwipeLoopViewPager extends com.nortevio.tdapp.support.widgets.SwipeLoopViewPager {

    public SwipeLoopViewPager(Context context) {
        super(context);
    }

    public SwipeLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
