package com.soltetec.newstar.module.headline.information

import com.nortevio.mvp.framework.view.MvpView
import com.nortevio.ngt.player.YtxPlayerView
import com.soltetec.newstar.module.headline.data.RecommendInfo
import com.soltetec.newstar.module.headline.data.RecommendVideoUrl

/**
 * The view of InformationListPresenter: a column's news list with its banner. The presenter's
 * calls that the view names otherwise (showLoading, stopRefresh, showNewsList, showBannerError,
 * onVideoUrlLoaded) hand on to the view's own.
 */
interface InformationListView : MvpView {

    fun showLoadProgress()

    fun showError()

    fun showEmpty()

    fun showContent()

    fun setNewsListView(fresh: Boolean, recommendInfos: MutableList<InformationWrapper>)

    fun setPlayVideoUrl(url: RecommendVideoUrl, position: Int, playerView: YtxPlayerView)

    fun finishRefresh()

    fun showBanner(list: List<RecommendInfo>)

    fun bannerError()

    fun showLoading() = showLoadProgress()

    fun stopRefresh() = finishRefresh()

    fun showNewsList(fresh: Boolean, recommendInfos: MutableList<InformationWrapper>) = setNewsListView(fresh, recommendInfos)

    fun showBannerError() = bannerError()

    fun onVideoUrlLoaded(url: RecommendVideoUrl, position: Int, playerView: YtxPlayerView) =
        setPlayVideoUrl(url, position, playerView)
}
