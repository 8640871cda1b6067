/*
 * A ViewPager subclass that only forwards its two constructors and adds no behavior of its own.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class FitContentViewPager extends ViewPager {

    public FitContentViewPager(Context context) {
        super(context);
    }

    public FitContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
