/*
 * Splits the wrapped adapter's data into ViewPager pages of row*col items, each shown as a
 * RecyclerView grid with col columns. Each page is built the first time instantiateItem asks for
 * it and is kept in pageViewCache. destroyItem only detaches a page, so going back to it
 * reattaches the cached view. notifyDataSetChanged refreshes the pager and then the inner adapter
 * of every cached page.
 */
package com.sina.ggt.widget.gridViewPager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.sina.ggt.widget.R

class GridViewPagerAdapterWrapper<T>(adapter: GridViewPagerAdapter<T>) : PagerAdapter() {

    var adapter: GridViewPagerAdapter<T> = adapter

    val row = this.adapter.row
    val col = this.adapter.col
    val dataList: List<T>? = this.adapter.data
    val pageViewCache: ArrayList<RecyclerView?> = ArrayList()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Slots are allocated once, from the page count at the first call.
        if (pageViewCache.size == 0) {
            // one cache slot per page
            for (i in 0 until count)
                pageViewCache.add(null)
        }
        if (pageViewCache.get(position) == null) {
            val recyclerView = LayoutInflater.from(container.context).inflate(R.layout.layout_grid_page, container, false) as RecyclerView
            recyclerView.layoutManager = GridLayoutManager(container.context, col)
            val gridViewAdapter = GridViewAdapter(
                (position + 1) % getTotalCount(),
                getPageSize(),
                this.adapter
            )
            // For a 2x4 grid with 10 items, page 1 covers indices 8 until 10, because endExc of 16
            // is clamped to the list size.
            val start = position * getPageSize()
            val endExc = (position + 1) * getPageSize()
            //防止数组越界
            gridViewAdapter.updateList(dataList!!.subList(start, if (endExc > dataList.size) dataList.size else endExc))
            recyclerView.adapter = gridViewAdapter
            pageViewCache[position] = recyclerView
        }
        val page = pageViewCache[position]!!
        // A cached page may still be attached, so it is added only when it has no parent.
        if (page.parent == null) container.addView(page)
        return page
    }

    fun getPageSize() = row * col

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(pageViewCache[position])
    }

    fun getTotalCount(): Int {
        return dataList?.size ?: 0
    }

    override fun getCount(): Int {
        return if (dataList == null) {
            0
        } else {
            // This is ceiling division: 10 items with a page size of 8 give 1 + 1 = 2 pages, and
            // an empty list gives 0.
            dataList.size / getPageSize() + if (dataList.size % getPageSize() > 0) 1 else 0
        }
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        pageViewCache.forEach {
            if (it != null)
                it.adapter!!.notifyDataSetChanged()
        }
    }
}
