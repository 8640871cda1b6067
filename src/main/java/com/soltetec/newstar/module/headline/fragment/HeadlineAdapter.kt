package com.soltetec.newstar.module.headline.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.data.StockNews

/**
 * The list of a headline news column: one row per news title, then the footer that shows the
 * paging animation and "no more". A tapped row goes to the NewsClickListener, and so does the
 * footer of a list held to its first items; newsType is what a subclass names its column's news.
 */
open class HeadlineAdapter(private val newsType: String = "") : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface NewsClickListener {
        fun onNewsClick(news: StockNews, newsType: String)
        fun onFootClick()
    }

    val data = mutableListOf<StockNews>()
    private var listener: NewsClickListener? = null
    private var hasLimit = false

    fun setNewsClickListener(listener: NewsClickListener) {
        this.listener = listener
    }

    fun setHasLimit(hasLimit: Boolean) {
        this.hasLimit = hasLimit
    }

    fun setData(news: List<StockNews>) {
        data.clear()
        data.addAll(news)
        notifyDataSetChanged()
    }

    fun addMore(news: List<StockNews>) {
        data.addAll(news)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size + 1

    override fun getItemViewType(position: Int) = if (position < data.size) TYPE_NEWS else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_NEWS) R.layout.item_headline_news else R.layout.home_common_footer
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < data.size) {
            val news = data[position]
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = news.title
            holder.itemView.setOnClickListener { listener?.onNewsClick(news, newsType) }
        } else {
            // Only a list held to its first items (hasLimit) leads on from its footer.
            holder.itemView.setOnClickListener { if (hasLimit) listener?.onFootClick() }
        }
    }

    companion object {
        private const val TYPE_NEWS = 0
        private const val TYPE_FOOTER = 1
    }
}
