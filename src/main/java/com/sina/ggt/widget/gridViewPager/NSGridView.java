package com.sina.ggt.widget.gridViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NSGridView extends GridView {

    public NSGridView(Context context) {
        super(context);
    }

    public NSGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Largest size a measure spec can hold, so the grid expands to show all rows
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; only the height limit is replaced, so a parent
        // scroller sees the full content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
