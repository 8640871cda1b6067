/*
 * A ViewPager subclass that adds no behaviour, offering only the code and layout-inflation
 * constructors.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class QuoteViewPager extends ViewPager {

    public QuoteViewPager(Context context) {
        super(context);
    }

    public QuoteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
