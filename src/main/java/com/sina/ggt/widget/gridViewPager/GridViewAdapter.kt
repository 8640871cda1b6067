package com.sina.ggt.widget.gridViewPager

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The grid of one page of the wrapper: shows the page's slice of the data in the adapter's item
 * layout, each item bound by the GridViewPagerAdapter at page * pageSize + its place on the page.
 */
class GridViewAdapter<T>(val page: Int, val pageSize: Int, val adapter: GridViewPagerAdapter<T>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private var list: List<T> = emptyList()

    fun updateList(list: List<T>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(adapter.getItemResId(), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        adapter.bindView(page * pageSize + position, list[position], holder)
    }

    override fun getItemCount() = list.size
}
