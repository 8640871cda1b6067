/*
 * Describes a grid page of row by col items: its data, its item layout and how each item is bound.
 */
package com.sina.ggt.widget.gridViewPager

import com.chad.library.adapter.base.BaseViewHolder

abstract class GridViewPagerAdapter<T>(val row: Int, val col: Int, data: List<T>) {

    abstract fun bindView(pos: Int, item: T, viewHolder: BaseViewHolder)

    abstract fun getItemResId(): Int

    val data = data

}
