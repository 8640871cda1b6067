package com.nortevio.tdapp.support.widgets.vp

import com.chad.library.adapter.base.BaseViewHolder

/**
 * Supplies the data and item views for a GridViewPager; each page shows row x col items.
 */
abstract class GridViewPagerAdapter<T>(val row: Int, val col: Int, val data: List<T>) {

    abstract fun getItemResId(): Int
    /**
     * By default every item type uses the same layout from getItemResId().
     */
    open fun getItemResId(itemType: Int): Int = getItemResId()
    abstract fun bindView(pos: Int, data: T, viewHolder: BaseViewHolder)
    /**
     * Every item gets type 0 unless overridden.
     */
    open fun getViewType(pos: Int, data: T) = 0
}
