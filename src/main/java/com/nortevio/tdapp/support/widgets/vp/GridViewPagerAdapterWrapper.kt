/*
 * Turns a GridViewPagerAdapter's flat data list into ViewPager pages, each a RecyclerView with a
 * col-wide GridLayoutManager showing one row*col slice. Pages are built lazily in instantiateItem
 * and stored by position in pageViewCache. destroyItem only detaches a page's view and keeps it
 * cached, so a revisited page reuses its view and slice. notifyDataSetChanged also refreshes every
 * cached page's adapter.
 */
package com.nortevio.tdapp.support.widgets.vp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.nortevio.tdapp.R

/**
 * PagerAdapter that splits the GridViewPagerAdapter data into pages of row x col items,
 * each shown in a grid RecyclerView.
 */

class GridViewPagerAdapterWrapper<T>(var adapter: GridViewPagerAdapter<T>) : PagerAdapter() {

    val row = adapter.row
    val col = adapter.col
    val dataList: List<T>? = adapter.data
    /**
     * Indexed by page position; a null slot is a page not yet built.
     */
    val pageViewCache = ArrayList<RecyclerView?>()

    fun getPageSize() = row * col
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // grow the page cache to the current page count
        val extra = count - pageViewCache.size
        // Padding with nulls lets pageViewCache[position] be read and set for any position below
        // count.
        if (extra > 0) {
            for (i in 0 until extra) {
                pageViewCache.add(null)
            }
        }

        if (pageViewCache[position] == null) {
            val gridView = LayoutInflater.from(container.context).inflate(R.layout.layout_grid_page, container, false) as RecyclerView
            gridView.layoutManager = GridLayoutManager(container.context, col)
            val pageAdapter = GridPageAdapter(position, getPageSize(), adapter)
            // The last page may be partial: with 10 items and page size 6, page 1 gives (1+1)*6 =
            // 12 > 10, so it takes subList(6, 10), four items.
            val currPageData = if ((position + 1) * getPageSize() > dataList!!.size) {
                dataList.subList(position * getPageSize(), dataList.size)
            } else {
                dataList.subList(position * getPageSize(), (position + 1) * getPageSize())
            }
            pageAdapter.setData(currPageData)
            gridView.adapter = pageAdapter
            pageViewCache[position] = gridView
        }
        // A cached view is re-added only when detached, since adding a view that still has a
        // parent throws.
        if (pageViewCache[position]!!.parent == null) {
            container.addView(pageViewCache[position])
        }
        return pageViewCache[position]!!
    }

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(pageViewCache[position])
    }

    fun getTotalCount() = dataList?.size ?: 0

    override fun getCount() = if (dataList == null) {
        0
    } else {
        // Rounds up: 10 items at page size 6 gives 10/6 = 1, plus 1 for the remainder 4, so 2
        // pages.
        dataList.size / getPageSize() + if (dataList.size % getPageSize() > 0) 1 else 0
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Cached pages are not rebuilt, so each one's own adapter is told to refresh.
        for (view in pageViewCache) {
            if (view == null) {
                continue
            }
            (view.adapter!!).notifyDataSetChanged()
        }
    }
}
