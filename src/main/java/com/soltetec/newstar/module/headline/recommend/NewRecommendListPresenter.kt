/*
 * Loads a paged recommended-news feed, a banner list and video play addresses for one list screen,
 * and sends a detail request when a video is clicked. Each request goes through the same API
 * provider with the current user's level and token, switches to the main thread, and pushes
 * results to the view. Paging state is the endPublishTime cursor: a refresh clears it, each
 * non-empty page sets it to the last item's sortTimestamp, and the next load-more call sends it
 * back. Feed pages pass through RecommendUtils so only items of data type 3 or 4 reach the view.
 */
package com.soltetec.newstar.module.headline.recommend

import android.content.Context
import com.nortevio.ngt.player.YtxPlayerView
import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.quarinex.appframework.LazyFragmentPresenter
import com.soltetec.newstar.module.headline.HeadlineModel
import com.soltetec.newstar.module.headline.data.RecommendInfo
import com.soltetec.newstar.module.headline.data.RecommendVideoUrl
import com.soltetec.newstar.module.headline.data.Result
import com.soltetec.newstar.module.headline.http.InformationApiProvider
import com.soltetec.newstar.module.headline.util.UserHelperProxy
import io.reactivex.android.schedulers.AndroidSchedulers

class NewRecommendListPresenter(
    model: HeadlineModel,
    view: RecommendListView
) : LazyFragmentPresenter<HeadlineModel, RecommendListView>(model, view) {

    private var hasData = false

    /**
     * Paging cursor, where 0 means no cursor; otherwise it holds the sortTimestamp of the last raw
     * item received.
     */
    private var endPublishTime = 0L
    /**
     * Page size asked of the server; a page shorter than this is treated as the last one.
     */
    private var limit = 20


    /**
     * 加载资讯数据
     * fresh  是否刷新
     */
    fun loadNewsListData(fresh: Boolean, code: String) {
        // A refresh resets the cursor so the newest page comes back. Load-more keeps the cursor,
        // shows the footer spinner and clears any earlier no-more marker.
        if (fresh) {
            view.showContent()
            endPublishTime = 0
        } else {
            view.showFootLoading()
            view.showNoMore(false)
        }
        InformationApiProvider.getNewStockApi().apply {
            var userHelper = UserHelperProxy.getInstance()
            var userLevel = userHelper.userLevel
            // The cursor is sent only when positive, so a refresh sends null. After a page ending
            // at sortTimestamp 1700, the next load-more sends 1700.
            getRecommendNewsList(
                    code, null, "com.soltetec.venus", userLevel, limit, "DOWN",
                    if (endPublishTime > 0) endPublishTime else null, 1,
                    userHelper.userToken, "400","0"
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResultObserver<Result<List<RecommendInfo>>>() {
                    override fun onSuccess(result: Result<List<RecommendInfo>>?) {
                        view.hideFootLoading()
                        if (result != null) {
                            if (result.isNewSuccess) {
                                view.showLoadedContent()
                                val list = result.data as ArrayList<RecommendInfo>?

                                if (fresh) {  //刷新
                                    if (!list.isNullOrEmpty()) {
                                        // The view gets the filtered list, but the cursor and the
                                        // page-size check use the unfiltered list. A full page of
                                        // 20 with 5 items of other types still counts as full, and
                                        // the cursor comes from its last raw item.
                                        view.setData(RecommendUtils.getOnlyArticleAndVideoData(list, true, true))
                                        hasData = true
                                        endPublishTime = list[list.size - 1].sortTimestamp
                                        // For example, with limit 20 a page of 12 items means no
                                        // further page is requested.
                                        if (list.size < limit) {
                                            view.showNoMore(true)
                                        }
                                    } else {
                                        // A refresh that returns nothing shows the empty state
                                        // instead of a list.
                                        view.showEmpty()
                                    }
                                } else {  //加载更多
                                    if (!list.isNullOrEmpty()) {
                                        view.appendData(RecommendUtils.getOnlyArticleAndVideoData(list, true, true))
                                        hasData = true
                                        endPublishTime = list[list.size - 1].sortTimestamp
                                        if (list.size < limit) {
                                            view.showNoMore(true)
                                        }
                                    } else {
                                        // An empty load-more page only ends paging; the list
                                        // already shown stays.
                                        view.showNoMore(true)
                                    }
                                }
                            } else {
                                // A non-success reply only leaves the loading state. A null result
                                // changes nothing beyond hiding the footer.
                                view.showLoadedContent()
                            }
                        }
                    }

                    // Refresh and load-more failures both end in the same error state.
                    override fun onFailed(exception: RetrofitException?) {
                        super.onFailed(exception)
                        view.hideFootLoading()
                        view.showError()
                    }
                })
        }

    }

    /**
     * 获取轮播数据
     */
    fun getBannerData() {
        //获取轮播
        InformationApiProvider.getNewStockApi().apply {
            var userHelper = UserHelperProxy.getInstance()
            var userLevel = userHelper.userLevel
            // The banner request uses an empty code, a fixed category string and no cursor. It
            // succeeds only on code 1, unlike the feed's isNewSuccess check. A reply with another
            // code neither shows nor hides the banner.
            getRecommendNewsList(
                    "", "tthj.zx.banner", "com.soltetec.venus", userLevel, limit, "DOWN", null, 1,
                    userHelper.userToken, "400","0"
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResultObserver<Result<List<RecommendInfo>>>() {
                    override fun onSuccess(result: Result<List<RecommendInfo>>?) {
                        if (result != null && result.code == 1) {
                            view.showBanner(result.data)
                        }
                    }

                    override fun onFailed(exception: RetrofitException?) {
                        super.onFailed(exception)
                        view.hideBanner()
                    }
                })
        }
    }

    /**
     * 获取视频播放地址
     */
    fun getVideoUrl(recommendInfo: RecommendInfo?, position: Int, playerView: YtxPlayerView) {
        // Items without an attribute get no playback callback at all.
        if (recommendInfo == null || recommendInfo!!.attribute == null)
            return
        InformationApiProvider.getNewStockApi().getRecommendVideoUrl(
                recommendInfo!!.newsId,
                UserHelperProxy.getInstance().userToken, 400
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultObserver<Result<RecommendVideoUrl>>() {
                override fun onSuccess(result: Result<RecommendVideoUrl>?) {
                    // Every other outcome, including a failed request, still calls playVideo, with
                    // an empty address when no URL came back. The view therefore always hears back
                    // for this position and player.
                    if (result != null && result.code == 1 && result.data != null) {
                        view.playVideo(result.data, position, playerView)
                    } else {
                        val url = RecommendVideoUrl("")
                        view.playVideo(url, position, playerView)
                    }
                }

                override fun onFailed(exception: RetrofitException?) {
                    super.onFailed(exception)
                    val url = RecommendVideoUrl("")
                    view.playVideo(url, position, playerView)
                }
            })
    }

    /**
     * 点击播放视频增加视频播放次数
     */
    fun videoClickCount(context: Context, newsId: String) {
        // Both handlers are empty, so the result and any error of this call are ignored.
        model.fetchRecommendDetail(context, newsId)
            .subscribe({ }, { })
    }


}
