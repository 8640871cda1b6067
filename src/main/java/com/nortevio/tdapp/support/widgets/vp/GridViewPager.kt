package com.nortevio.tdapp.support.widgets.vp

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose pages are grids of row x col items supplied by a GridViewPagerAdapter.
 */
class GridViewPager : ViewPager {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Wraps the grid adapter so callers never build the PagerAdapter themselves.
     */
    fun <T> setAdapter(adapter: GridViewPagerAdapter<T>) {
        setAdapter(GridViewPagerAdapterWrapper(adapter))
    }
}
