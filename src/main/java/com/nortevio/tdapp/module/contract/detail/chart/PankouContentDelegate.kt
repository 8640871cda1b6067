/*
 * Inflates a grid of title and value cells into the given root view and lets the user switch
 * between a collapsed and a full list. setPankouData copies the data into allPankouDatas, decides
 * whether toggling is possible and picks the column count, then refreshView hands the adapter
 * either a prefix or the whole list and sets the arrow image. Clicks on the root view or on any
 * cell flip isExpanding, but only while the list is expandable.
 */
package com.nortevio.tdapp.module.contract.detail.chart

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.tdapp.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PankouContentDelegate(rootView: ViewGroup) {
    var allPankouDatas: MutableList<PanKouData> = mutableListOf()
    var isExpandable: Boolean = true
    var isExpanding: Boolean = false
    var pankouAdapter: BaseQuickAdapter<PanKouData, BaseViewHolder>? = null
    var pankouGridLayoutManager: GridLayoutManager? = null
    var indicateImag: ImageView? = null
    var recyclerView: RecyclerView? = null
    val rootView: ViewGroup = rootView

    init {
        initView()
    }

    /**
     * Sets the state even when the list is not expandable, in which case refreshView still shows
     * the full list and hides the arrow.
     */
    fun expendLayout() {
        this.isExpanding = true
        this.refreshView()
    }

    fun collapseLayout() {
        this.isExpanding = false
        this.refreshView()
    }

    fun initView() {
        LayoutInflater.from(rootView.context).inflate(R.layout.delegate_pankou_content, rootView, true)
        recyclerView = rootView.findViewById(R.id.rv_content)
        indicateImag = rootView.findViewById(R.id.expand_img)
        pankouAdapter = object : BaseQuickAdapter<PanKouData, BaseViewHolder>(R.layout.delegate_pankou_content_item) {

            override fun convert(helper: BaseViewHolder?, item: PanKouData?) {
                val pankouTitle = item!!.title

                // Longer titles get a smaller font so they fit in the grid cell
                if (pankouTitle.length >= 5) {
                    // Titles of five or more characters get 11sp, so "ABCDE" is drawn at 11sp and
                    // "ABCD" at 13sp.
                    helper!!.getView<TextView>(R.id.tv_pankou_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                } else {
                    helper!!.getView<TextView>(R.id.tv_pankou_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                }
                helper.getView<TextView>(R.id.tv_pankou_title).text = pankouTitle
                helper.getView<TextView>(R.id.tv_pankou_value).text = item.value
                helper.getView<TextView>(R.id.tv_pankou_value).setTextColor(item.color)
            }
        }
        // Item clicks and root clicks flip the same flag, so tapping a cell behaves like tapping
        // the panel.
        pankouAdapter!!.setOnItemClickListener { _, _, _ ->
            if (isExpandable) {
                isExpanding = !isExpanding
                refreshView()
            }
        }
        pankouAdapter!!.onItemChildClickListener = null
        recyclerView!!.adapter = pankouAdapter
        pankouGridLayoutManager = GridLayoutManager(rootView.context, 3)
        recyclerView!!.layoutManager = pankouGridLayoutManager
        // Passes the list to itself; the equality check in setPankouData skips the clear, which
        // would otherwise empty the source before it is copied.
        setPankouData(allPankouDatas)
        rootView.setOnClickListener {
            if (isExpandable) {
                isExpanding = !isExpanding
                refreshView()
            }
        }
    }

    fun refreshView() {
        // Does nothing until initView has created the adapter.
        if (pankouAdapter != null) {
            // The collapsed view is a subList backed by allPankouDatas; with a limit of 0 it is
            // empty.
            pankouAdapter!!.setNewData(if (isExpandable && !isExpanding) allPankouDatas.subList(0, EXPAND_LIMIT_COUNT)
            else allPankouDatas)
            pankouAdapter!!.notifyDataSetChanged()
            if (isExpandable) {
                indicateImag!!.visibility = View.VISIBLE
                if (isExpanding) {
                    indicateImag!!.setImageResource(R.mipmap.ic_chart_detail_arrow_up)
                } else {
                    indicateImag!!.setImageResource(R.mipmap.ic_chart_detail_arrow_down)
                }
            } else {
                indicateImag!!.visibility = View.GONE
            }
        }
    }

    fun setPankouData(values: List<PanKouData>) {
        val same = allPankouDatas == values
        if (!same) {
            allPankouDatas.clear()
            allPankouDatas.addAll(values)
        }
        // With a limit of 0, any non-empty list is expandable, and an empty list hides the arrow.
        isExpandable = allPankouDatas.size > EXPAND_LIMIT_COUNT
        pankouGridLayoutManager?.let {
            // Four or fewer items give two columns, so 4 items form a 2x2 grid and 5 items use
            // three columns.
            pankouGridLayoutManager!!.spanCount = if (allPankouDatas.size <= 4) 2 else 3
        }
        refreshView()
    }

    companion object {
        val EXPAND_LIMIT_COUNT = 0
    }


}
