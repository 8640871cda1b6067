/*
 * Loads a paged news list, a banner list and video play URLs from NewStockApi, and delivers each
 * result to InformationListView on the Android main thread. Paging state lives in endPublishTime.
 * A fresh load resets it to 0 so that no anchor is sent, and each non-empty page stores its last
 * item's sortTimestamp as the anchor for the next call. Each success handler casts the untyped
 * result to Result and passes it to a private handle method. Each failure handler calls
 * super.onFailed first and then a view error callback.
 */
package com.soltetec.newstar.module.headline.information

import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.ngt.player.YtxPlayerView
import com.quarinex.appframework.LazyFragmentPresenter
import com.soltetec.newstar.module.headline.HeadlineModel
import com.soltetec.newstar.module.headline.data.RecommendInfo
import com.soltetec.newstar.module.headline.data.RecommendVideoUrl
import com.soltetec.newstar.module.headline.data.Result
import com.soltetec.newstar.module.headline.http.InformationApiProvider
import com.soltetec.newstar.module.headline.http.NewStockApi
import com.soltetec.newstar.module.headline.recommend.RecommendUtils
import com.soltetec.newstar.module.headline.util.UserHelperProxy

import io.reactivex.android.schedulers.AndroidSchedulers

class InformationListPresenter constructor(model: HeadlineModel, view: InformationListView) :
    LazyFragmentPresenter<HeadlineModel, InformationListView>(model, view) {
    /**
     * Page size, shared by the list and banner requests.
     */
    private val limit = 20
    /**
     * Paging anchor, where 0 means no anchor. For example, if a page ends with sortTimestamp 1700,
     * the next non-fresh call sends anchor 1700.
     */
    private var endPublishTime: Long = 0

    fun loadNewsListData(fresh: Boolean, code: String) {
        // The reset has to happen before the anchor is computed below, so a refresh always
        // requests with a null anchor.
        if (fresh) {
            this.view.showLoading()
            this.endPublishTime = 0
        }
        val newStockApi: NewStockApi = InformationApiProvider.getNewStockApi()
        val localCategory = UserHelperProxy.getInstance().userLevel
        val uid = null
        val localCategorys = localCategory
        val size = limit
        val orderType = "DOWN"
        val anchor = if (this.endPublishTime > 0) this.endPublishTime else null
        val scene = 1
        val javaClass = "com.soltetec.venus"
        val accessToken = UserHelperProxy.getInstance().userToken
        val snVersionCode = 400L.toString()
        val times = "0"
        val retrofit = newStockApi.getRecommendNewsList(
            code,
            uid,
            javaClass,
            localCategorys,
            size,
            orderType,
            anchor,
            scene,
            accessToken,
            snVersionCode,
            times
        )
        retrofit.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultObserver<Any?>() {
                // Holds this request's fresh flag, set in init, so that handleNewsList knows
                // whether to replace or append.
                private val refreshAction: Boolean
                override fun onSuccess(result: Any?) {
                    val results = result as Result<List<RecommendInfo>>?
                    handleNewsList(
                        refreshAction,
                        results
                    )
                }

                override fun onFailed(error: RetrofitException?) {
                    super.onFailed(error)
                    view.stopRefresh()
                    view.showError()
                }

                init {
                    refreshAction = fresh
                }
            })
    }

    private fun handleNewsList(
        refresh: Boolean,
        result: Result<List<RecommendInfo>>?
    ) {
        //列表
        this.view.stopRefresh()
        // A null result only stops the refresh indicator and leaves the anchor and view state
        // unchanged.
        if (result == null) {
            return
        }
        if (result.isNewSuccess()) {
            this.view.showContent()
            val data = result.data as ArrayList<RecommendInfo>?
            if (data == null || data.isEmpty()) {
                //无数据
                if (refresh) {
                    this.view.showEmpty()
                }
            } else {
                // The view receives the filtered list, but the next anchor comes from the last
                // element of the unfiltered data.
                this.view.showNewsList(refresh, RecommendUtils.filterNewsList(data, true, true))
                //取得列表中最后一个的时间戳，用于下一次分页加载的标记
                this.endPublishTime = data[data.size - 1].sortTimestamp
            }
        } else {
            // A non-success response shows content without any error state and does not move the
            // anchor.
            this.view.showContent()
        }
    }

    /**
     * Calls the same endpoint as the list with an empty code, passes "tthj.zx.banner" where the
     * list call passes uid, and never sends an anchor.
     */
    fun getBannerData() {
        val newStockApi: NewStockApi = InformationApiProvider.getNewStockApi()
        val localCategory = UserHelperProxy.getInstance().userLevel
        val id = "tthj.zx.banner"
        val retrofit = newStockApi.getRecommendNewsList(
            "",
            id,
            "com.soltetec.venus",
            localCategory,
            limit,
            "DOWN",
            null,
            1,
            UserHelperProxy.getInstance().userToken,
            400L.toString(),
            "0"
        )
        retrofit.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultObserver<Any?>() {
                override fun onSuccess(result: Any?) {
                    handleBanner(result as Result<List<RecommendInfo>>?)
                }

                override fun onFailed(error: RetrofitException?) {
                    super.onFailed(error)
                    view.showBannerError()
                }
            })
    }

    private fun handleBanner(result: Result<List<RecommendInfo>>?) {
        //Banner
        if (result == null || result.code != 1) {
            return
        }
        this.view.showBanner(result.data)
    }

    fun getVideoUrl(
        recommendInfo: RecommendInfo?,
        position: Int,
        playerView: YtxPlayerView
    ) {
        // When recommendInfo or its attribute is null, no request is made and the view gets no
        // callback.
        if (recommendInfo?.attribute != null) {
            val newStockApi: NewStockApi = InformationApiProvider.getNewStockApi()
            val newsId = recommendInfo.newsId
            val retrofit = newStockApi.getRecommendVideoUrl(
                newsId,
                UserHelperProxy.getInstance().userToken,
                400L
            )
            retrofit.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResultObserver<Any?>() {
                    override fun onSuccess(result: Any?) {
                        handleVideoUrl(result as Result<RecommendVideoUrl>?, position, playerView)
                    }

                    override fun onFailed(error: RetrofitException?) {
                        super.onFailed(error)
                        // On failure the view receives an empty URL, so it still gets a callback
                        // for that position.
                        view.onVideoUrlLoaded(RecommendVideoUrl(""), position, playerView)
                    }
                })
        }
    }

    private fun handleVideoUrl(
        result: Result<RecommendVideoUrl>?,
        position: Int,
        pv: YtxPlayerView
    ) {
        val body = result?.data
        // A null result, a code other than 1, or null data all give an empty RecommendVideoUrl;
        // position and player view pass through so the view can match the URL to its row.
        if (result == null || result.code != 1 || body == null) {
            this.view.onVideoUrlLoaded(RecommendVideoUrl(""), position, pv)
        } else {
            this.view.onVideoUrlLoaded(body, position, pv)
        }
    }
}
