/*
 * Shows a news list for one column type, with a looping banner header only for the hot column. The
 * presenter loads the data and calls back through the InformationListView methods, and the
 * fragment passes the results to InformationAdapter or to the banner views. newsType is read from
 * the arguments in onCreate and must be set before initData, initView or initBanner run, because
 * all three use it. The first load starts in onCreate, before any view exists; a recreated view
 * triggers another load. EventBus stays registered from onCreate to onDestroy, so a login change
 * reloads the list and leaving full screen is passed to the adapter.
 */
package com.soltetec.newstar.module.headline.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.nortevio.loop.viewpager.LoopViewPager
import com.nortevio.ngt.player.YtxPlayerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quarinex.appframework.LazyFragment
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.HeadlineModel
import com.soltetec.newstar.module.headline.data.ColumnCodeType
import com.soltetec.newstar.module.headline.data.RecommendInfo
import com.soltetec.newstar.module.headline.data.RecommendVideoUrl
import com.soltetec.newstar.module.headline.event.ExitFullScreenEvent
import com.soltetec.newstar.module.headline.event.LoginStatusChangedEvent
import com.soltetec.newstar.module.headline.information.InformationAdapter
import com.soltetec.newstar.module.headline.information.InformationListPresenter
import com.soltetec.newstar.module.headline.information.InformationListView
import com.soltetec.newstar.module.headline.information.InformationWrapper
import com.soltetec.newstar.module.headline.recommend.recommendlist.Interface.OnRecommendClickListener
import com.soltetec.newstar.module.headline.recommend.recommendlist.Interface.VideoPlayListener
import com.soltetec.newstar.module.headline.util.buildLoadFromId
import com.soltetec.newstar.module.headline.util.getArticleUrl
import com.soltetec.newstar.module.headline.util.onClickArticle
import com.soltetec.newstar.module.headline.util.onClickVideo
import com.soltetec.newstar.module.headline.wight.BannerAdapter
import com.sina.ggt.widget.CustomSmartRefreshLayout
import com.nortevio.stock.chart.widget.FixedRecycleView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class InformationListFragment : LazyFragment<InformationListPresenter>(), InformationListView,
    VideoPlayListener, OnRecommendClickListener {
    private lateinit var refresh: CustomSmartRefreshLayout
    private lateinit var progressContent: ProgressContent
    private lateinit var recycleView: FixedRecycleView
    private lateinit var listAdapter: InformationAdapter
    private lateinit var viewPage: LoopViewPager
    private lateinit var indicatorView: LinearLayout
    /**
     * Kept so the previous listener can be removed before a new one is added; otherwise each
     * showBanner would stack another listener on the pager.
     */
    private var indicatorPageListener: ViewPager.OnPageChangeListener? = null
    /**
     * Inflated only for the hot column and kept across view recreation, so the same banner view
     * can be re-added as a header.
     */
    private var bannerInflate: View? = null
    private lateinit var bannerAdapter: BannerAdapter
    /**
     * Stays uninitialized when arguments are null, and any later read would then throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var newsType: String
    private lateinit var llBannerContainer: LinearLayout
    private lateinit var root: View

    companion object {
        /**
         * Stores type.type under "type_key", the key onCreate reads back into newsType.
         */
        fun build(type: ColumnCodeType): InformationListFragment {
            val informationListFragment = InformationListFragment()
            val bundle = Bundle()
            bundle.putString("type_key", type.type)
            informationListFragment.arguments = bundle
            return informationListFragment
        }
    }

    override fun createPresenter(): InformationListPresenter {
        return InformationListPresenter(HeadlineModel(), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The double-bang means arguments without "type_key" throw a NullPointerException
            // here.
            newsType = arguments!!.getString("type_key")!!
        }
        EventBus.getDefault().register(this)
        // Starts the first banner and list load before onCreateView has run.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = LayoutInflater.from(activity).inflate(R.layout.fragment_info_list, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // listAdapter is only assigned in initView, so if it is already set, this is a second view
        // for the same fragment instance. Only then does data load again; the first view relies on
        // the load started in onCreate.
        val recreated = ::listAdapter.isInitialized
        initView()
        initBanner()
        if (recreated) {
            initData()
        }
    }

    private fun initView() {
        refresh = root.findViewById(R.id.refresh_layout)
        // Load-more on the refresh layout is turned off, and paging is handled by the adapter's
        // load-more listener instead.
        refresh.setEnableLoadmore(false)
        refresh.setRefreshHeader(HeaderRefreshView(activity))
        // A pull-down refresh reloads the banner (hot column only) and the first page.
        refresh.setOnRefreshListener { initData() }
        progressContent = root.findViewById(R.id.progress_content)
        recycleView = root.findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL


        listAdapter = InformationAdapter(activity!!)
        listAdapter.setLoadMoreView(NBLoadMoreView())
        listAdapter.setEnableLoadMore(true)
        listAdapter.setVideoPlayListener(this)
        listAdapter.setOnRecommendClickListener(this)
        val loadMoreListener = object:BaseQuickAdapter.RequestLoadMoreListener{
            // The false argument asks for the next page, which setNewsListView appends.
            override fun onLoadMoreRequested() {
                (presenter as InformationListPresenter).loadNewsListData(false, newsType)
            }
        }
        listAdapter.setOnLoadMoreListener(loadMoreListener,recycleView)
        recycleView.adapter = listAdapter
        recycleView.layoutManager = layoutManager
    }

    private fun isHot(): Boolean {
        return newsType == ColumnCodeType.HOT.type
    }

    private fun initData() {
        // Only the hot column requests banner data; other columns load just the list.
        if (isHot()) {
            (presenter as InformationListPresenter).getBannerData()
        }
        (presenter as InformationListPresenter).loadNewsListData(true, newsType)
    }

    override fun onArticleClick(recommendInfo: RecommendInfo) {
        // Opens the article by its newsId, then reports the click with title, author name, article
        // URL, column type and first column name.
        buildLoadFromId(activity!!, "文章", recommendInfo.newsId, newsType, false)
        onClickArticle(
            recommendInfo.title,
            getName(recommendInfo),
            getArticleUrl(recommendInfo.newsId, false),
            newsType,
            getColumn(recommendInfo)
        )

    }

    override fun onPlayVideo(recommendInfo: RecommendInfo) {
        onClickVideo(
            recommendInfo.title,
            getName(recommendInfo),
            getVideoUrl(recommendInfo),
            newsType,
            getColumn(recommendInfo)
        )

    }

    /**
     * Returns the first column's name, or "" when columnBeans is null or empty or that name is
     * null; for example, columns [null-named, "A"] give "".
     */
    private fun getColumn(recommendInfo: RecommendInfo): String {
        val columnBeans = recommendInfo.columnBeans
        return if (columnBeans?.isNotEmpty()==true) {
            columnBeans[0].name?:""
        } else {
            ""
        }
    }

    private fun getName(recommendInfo: RecommendInfo): String {
        // Returns "" when there is no author or the author has no name.
        val author = recommendInfo.author ?: return ""
        return author.name?:""
    }

    private fun getVideoUrl(recommendInfo: RecommendInfo): String {
        // Returns "" when attribute or articleVideo is null.
        val attribute = recommendInfo.attribute ?: return ""
        return attribute.articleVideo?:""
    }

    override fun onVideoDetailClick(recommendInfo: RecommendInfo) {

    }

    override fun onGetVideoUrl(
        recommendInfo: RecommendInfo,
        position: Int,
        playerView: YtxPlayerView
    ) {
        // Asks the presenter for a playable URL only when attribute exists and videoSource is not
        // "1"; otherwise nothing is requested and setPlayVideoUrl is not called.
        if (recommendInfo.attribute != null && recommendInfo.attribute?.videoSource != "1") {
            (presenter as InformationListPresenter).getVideoUrl(recommendInfo, position, playerView)
        }
    }


    override fun onOpinionClick(code: String?, name: String?) {

    }

    override fun showLoadProgress() {
        // Looks the view up through view, so after onDestroyView (view is null) these state calls
        // do nothing.
        view?.findViewById<ProgressContent?>(R.id.progress_content)?.showProgress()
    }

    override fun showError() {
        view?.findViewById<ProgressContent?>(R.id.progress_content)?.showError()
    }

    override fun showEmpty() {
        view?.findViewById<ProgressContent?>(R.id.progress_content)?.showEmpty()
    }

    override fun showContent() {
        view?.findViewById<ProgressContent?>(R.id.progress_content)?.showContent()
    }

    override fun setNewsListView(fresh: Boolean, recommendInfos: MutableList<InformationWrapper>) {
        // A fresh load replaces the whole list. A page load appends and then ends the load-more
        // state, so the adapter can request the next page.
        if (fresh) {
            listAdapter.replaceData(recommendInfos)
        } else {
            listAdapter.addData(recommendInfos)
            listAdapter.loadMoreComplete()
        }
    }

    override fun setPlayVideoUrl(url: RecommendVideoUrl, position: Int, playerView: YtxPlayerView) {
        // Passes the resolved URL to the adapter, which plays it in the row's player view.
        listAdapter.playVideo(playerView, position,url.url)
    }

    override fun finishRefresh() {
        // Finishes the header animation only when a pull refresh is running.
        if (refresh.isRefreshing) {
            refresh.finishRefresh()
        }
    }

    override fun showBanner(list: List<RecommendInfo>) {
        // The banner is ignored for other columns, because initBanner never set up the pager
        // there. An empty list leaves any existing header unchanged.
        if (isHot() && list.isNotEmpty()) {
            handleBanner(list)
            handleIndicatorView(list)
            with(listAdapter) {
                removeAllHeaderView()
                (bannerInflate?.parent as? ViewGroup)?.removeView(bannerInflate)
                addHeaderView(bannerInflate)
            }

        }
    }

    private fun initBanner() {
        if (isHot()) {
            // Reuses the same banner view on each onViewCreated, but builds a new adapter and
            // looks up the child views again.
            if (bannerInflate == null) {
                bannerInflate =
                    LayoutInflater.from(context).inflate(R.layout.layout_hot_banner, null, false)
            }
            val inflate = bannerInflate!!
            llBannerContainer = inflate.findViewById(R.id.ll_banner_container)
            viewPage = inflate.findViewById(R.id.view_page)
            bannerAdapter = BannerAdapter(viewPage)
            // Keeps three pages on each side in memory and puts 20 px between pages.
            viewPage.offscreenPageLimit = 3
            viewPage.pageMargin = 20
            bannerAdapter.enableTransform()
            viewPage.adapter = bannerAdapter
            indicatorView = inflate.findViewById(R.id.ll_indicator_container)
        }
    }

    private fun handleBanner(list: List<RecommendInfo>) {
        // With one banner, clipping stays on. With two or more, clipping is turned off so
        // neighbouring pages can be drawn beside the current one.
        if (list.size < 2) {
            llBannerContainer.clipChildren = true
            viewPage.clipChildren = true
        } else {
            llBannerContainer.clipChildren = false
            viewPage.clipChildren = false
        }
        bannerAdapter.setBanners(list)
        bannerAdapter.setOnBannerClickListener(object : BannerAdapter.OnBannerClickListener {
            override fun onBannerClick(recommendInfo: RecommendInfo) {
                buildLoadFromId(
                    activity!!,
                    "文章",
                    recommendInfo.newsId,
                    newsType,
                    false
                )
                onClickArticle(
                    recommendInfo.title,
                    getName(recommendInfo),
                    getArticleUrl(recommendInfo.newsId, false),
                    newsType,
                    getColumn(recommendInfo)
                )

            }
        })
    }


    private fun handleIndicatorView(list: List<RecommendInfo>) {
        // A single banner hides the dots, and no page listener is added.
        if (list.size < 2) {
            indicatorView.visibility = View.GONE
            return
        }
        indicatorView.removeAllViews()
        (0 until list.size).forEach {
            val imageView = ImageView(context)
            imageView.setImageResource(R.drawable.information_index_indicator)
            val layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Dot 0 starts enabled and the others start disabled, each with a 4 dp left margin.
            if (it != 0) {
                layoutParams.leftMargin = dp2px(context!!, 4f)
                imageView.isEnabled = false
            }
            imageView.layoutParams = layoutParams
            indicatorView.addView(imageView)
        }
        indicatorView.visibility = View.VISIBLE
        // Drops the listener from the previous banner list before adding one bound to this list.
        indicatorPageListener?.let { viewPage.removeOnPageChangeListener(it) }
        indicatorPageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // highlight the indicator of the current page once scrolling settles
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    (0 until list.size).forEach {
                        val childAt = indicatorView.getChildAt(it)
                        // Exactly one dot, the one for currentItem, is enabled; the loop assumes
                        // one child per list item, as built above.
                        childAt.isEnabled = it == viewPage.currentItem
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }

        }
        viewPage.addOnPageChangeListener(indicatorPageListener!!)
    }


    private fun dp2px(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so
        // 5 px.
        return (dp * scale + 0.5f).toInt()
    }

    override fun bannerError() {
        // When the banner request fails, the header is removed and the list stays.
        listAdapter.removeAllHeaderView()
    }

    override fun onResume() {
        super.onResume()
        // Passes resume to the adapter, and the invisible-to-user callback below passes pause, for
        // the list's video playback.
        listAdapter.onResume()
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        listAdapter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onExitBackEvent(exitFullScreenEvent: ExitFullScreenEvent) {
        // Leaving full screen is handled by the adapter's handleBack.
        listAdapter.handleBack()
    }

    @Subscribe
    fun onLoginEvent(loginStatusChangedEvent: LoginStatusChangedEvent) {
        // A login change reloads the banner (hot column) and the first page, replacing the current
        // list.
        initData()
    }
}
