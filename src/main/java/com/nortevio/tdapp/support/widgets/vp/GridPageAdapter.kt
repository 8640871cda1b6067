package com.nortevio.tdapp.support.widgets.vp

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import androidx.recyclerview.widget.RecyclerView

/**
 * The grid of one page of a GridViewPager: shows the page's slice of the data, each item in the
 * layout of its view type and bound by the GridViewPagerAdapter at its position in the whole data.
 */
class GridPageAdapter<T>(val page: Int, val pageSize: Int, val adapter: GridViewPagerAdapter<T>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private var data: List<T> = emptyList()

    fun setData(data: List<T>) {
        this.data = data
        notifyDataSetChanged()
    }

    private fun dataPosition(position: Int) = page * pageSize + position

    override fun getItemViewType(position: Int) = adapter.getViewType(dataPosition(position), data[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(adapter.getItemResId(viewType), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        adapter.bindView(dataPosition(position), data[position], holder)
    }

    override fun getItemCount() = data.size
}
