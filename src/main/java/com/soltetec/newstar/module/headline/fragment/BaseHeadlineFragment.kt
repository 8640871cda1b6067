/*
 * Shows a paged news list in a RecyclerView and hands loading to a HeadlineNewsPresenter built
 * from createModel(). The limit flag, column code and category name come from the fragment
 * arguments, and subclasses supply the adapter. The first time the user sees the page, it calls
 * loadNews(false). Scrolling near the end calls loadMoreNews() and sets loadingMore, which blocks
 * further page requests until stopLoading() clears it. The public show*, addMore and stopLoading
 * methods update the list, the footer views and the ProgressContent view pc.
 */
package com.soltetec.newstar.module.headline.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.stock.chart.widget.FixedRecycleView
import com.quarinex.appframework.LazyFragment
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.model.StockNewsModel
import com.soltetec.newstar.module.headline.data.NewsMode
import com.soltetec.newstar.module.headline.data.StockNews
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_base_headline.*

/**
 * 新闻的base fragment，
 * 子类只需要覆写createAdapter（）方法
 */

abstract class BaseHeadlineFragment : LazyFragment<HeadlineNewsPresenter>(), HeadlineAdapter.NewsClickListener {

    /**
     * 是否需要在首页展示限制的，首页是20条
     */
    var hasLimit = false

    // Read from the arguments in onCreateView and passed to the presenter only once, in
    // onViewCreated, so later assignments are not forwarded.
    var columnCode: String? = null

    var categoryName: String? = null

    /**
     * recyclerview的数据adapter
     */
    private var adapter: HeadlineAdapter? = null

    /**
     * 分页加载的标志
     */
    private var loadingMore: Boolean = false


    // The result must not be null, because initRecyclerView dereferences it with !! and would
    // throw when the view is created.
    abstract fun createAdapter(): HeadlineAdapter?


    override fun createPresenter(): HeadlineNewsPresenter {
        return HeadlineNewsPresenter(createModel(), this)
    }

    // Override to give the presenter a different model; the default is NewsMode.
    open fun createModel(): StockNewsModel {
        return NewsMode()
    }


    // The arguments are read here, before onViewCreated, so hasLimit is already set when
    // initRecyclerView passes it to the adapter.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val arguments = arguments
        if (arguments != null) {
            hasLimit = arguments.getBoolean(KEY_HAS_LIMIT)
            columnCode = arguments.getString(KEY_COLUMN_CODE)
            categoryName = arguments.getString(KEY_CATEGORY_NAME)
        }
        return inflater.inflate(R.layout.fragment_base_headline, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is set up before the column code reaches the presenter and before the retry
        // listener is registered.
        initRecyclerView()
        (presenter as HeadlineNewsPresenter).setColumnCode(columnCode)
        registReload()
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        (presenter as HeadlineNewsPresenter).loadNews(false)
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(activity)
        rv.layoutManager = manager
        adapter = createAdapter()
        adapter!!.setNewsClickListener(this)
        adapter!!.setHasLimit(hasLimit)
        rv.adapter = adapter
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {    //滑动的监听器
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Paging is checked only when no page request is pending and the list is
                // non-empty.
                if (!loadingMore && rv.adapter != null && rv.adapter!!.itemCount > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // With a limit, paging stops once the adapter reports 21 or more items.
                        if (hasLimit && rv.adapter!!.itemCount >= 21) {//如果需要默认前面的20条则，页面一到开始就放到到footer
                            return
                        }
                        val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        val itemCount = rv.adapter!!.itemCount
                        // Loads when two or fewer positions remain past the last visible one: with
                        // 30 items and last visible position 28, 30 - 28 = 2 triggers a load,
                        // while position 27 gives 3 and waits.
                        if (itemCount - lastVisibleItemPosition <= 2) {
                            (presenter as HeadlineNewsPresenter).loadMoreNews()
                            // Stays true until stopLoading() calls resetLoadingTag(), so repeated
                            // idle scrolls do not send duplicate requests.
                            loadingMore = true
                        }
                    }
                }
            }
        })
    }

    /**
     * 显示loading的状态
     */
    fun showLoadProgress() {
        pc?.showProgress()
    }

    /**
     *  显示error的部分
     */
    fun showError() {
        pc?.showError()
    }

    fun clearNews() {
        adapter?.clear()
    }

    fun finishRefreshView() {
    }

    fun showEmpty() {
        pc?.showEmpty()
    }

    fun showContent() {
        pc?.showContent()
    }


    // A null list is ignored. Otherwise the data is replaced and the list jumps back to the top.
    fun showNews(news: List<StockNews>?) {
        if (news != null) {
            adapter?.setData(news)
            rv?.scrollToPosition(0)
        }
    }

    /**
     * 显示下拉刷新的loading动画
     */
    fun showLoading() {
        val imageView = getLoadingView()
        if (imageView != null) {
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(R.drawable.anim_drop_loading)
            // The cast assumes anim_drop_loading inflates to an AnimationDrawable.
            val drawable = imageView.drawable as AnimationDrawable
            if (!drawable.isRunning) {
                drawable.start()
            }
        }
    }

    /**
     * 停止下拉刷新的动画
     */
    fun stopLoading() {
        // Clearing the flag here is what lets the scroll listener request the next page.
        resetLoadingTag()

        val imageView = getLoadingView()
        if (imageView != null) {
            val drawable = imageView.drawable
            if (drawable != null && drawable is AnimationDrawable) {
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            imageView.visibility = View.INVISIBLE
        }
    }

    /**
     * 追加更多新闻，有限制时总数不超过20条
     */
    fun addMore(newsList: List<StockNews>?) {
        // Without a limit every item is appended. With a limit, nothing is appended once the
        // adapter already holds 20 or more.
        if ((adapter != null) && (newsList != null)) {
            if (!hasLimit) {
                adapter!!.addMore(newsList)
            } else if (adapter!!.data.size < 20) {
                // For example, 15 held and 8 incoming gives differentCount 5, so only the first 5
                // are added, reaching 20.
                val differentCount = 20 - adapter!!.data.size
                if (newsList.size <= differentCount) {    //20条以内全部添加进去
                    adapter!!.addMore(newsList)
                } else {
                    // The subList view is copied into a new ArrayList before it is handed to the
                    // adapter.
                    adapter!!.addMore(ArrayList(newsList.subList(0, differentCount)))
                }
            }
        }
    }

    private fun getLoadingView(): ImageView? {
        // The footer image is found only among rv's current children, so this returns null if the
        // footer is not laid out.
        return if (rv == null) null else rv.findViewById<ImageView>(R.id.iv_refresh_foot)
    }


    /**
     * 重置分页加载的标志
     */
    private fun resetLoadingTag() {
        loadingMore = false
    }


    /**
     * 重新加载内容的注册
     */
    private fun registReload() {
        pc?.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            // Retrying after an error repeats the same non-refresh load used on first visibility.
            override fun onErrorClick() {
                (presenter as HeadlineNewsPresenter).loadNews(false)
            }

            override fun onEmptyClick() {

            }
        })
    }

    /*
    * 底部footer被点击时
    * */
    override fun onFootClick() {
        activity
    }


    fun hideNoMore() {
        getNoMoreView()?.visibility = View.INVISIBLE
    }

    fun showNoMore() {
        getNoMoreView()?.visibility = View.VISIBLE
    }

    fun getNoMoreView(): LinearLayout? {
        // Like getLoadingView, this returns null when the footer container is not among rv's
        // children.
        return if (rv == null) null else rv.findViewById<LinearLayout>(R.id.ll_no_more_container)
    }

    /**
     * 新闻item被点击时
     */
    override fun onNewsClick(news: StockNews, newsType: String) {

    }


    companion object {
        /**
         * Exposed as a plain static field for Java callers, while the other two keys stay private
         * behind getters.
         */
        @JvmField
        val KEY_HAS_LIMIT = "key_has_limit"
        private val KEY_COLUMN_CODE = "key_code"
        private val KEY_CATEGORY_NAME = "key_name"

        fun getKeyColumnCode(): String {
            return KEY_COLUMN_CODE
        }

        fun getKeyCategoryName(): String {
            return KEY_CATEGORY_NAME
        }
    }
}
