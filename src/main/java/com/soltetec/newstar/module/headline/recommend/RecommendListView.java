package com.soltetec.newstar.module.headline.recommend;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.ngt.player.YtxPlayerView;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.data.RecommendVideoUrl;

import java.util.List;

/**
 * What NewRecommendListPresenter shows of a recommend column: the first page and the pages after
 * it, the states of the list, the foot spinner and no-more marker, the hot column's banner and a
 * fetched video address.
 */
public interface RecommendListView extends MvpView {

    void showContent();

    void showError();

    void showEmpty();

    void showLoadedContent();

    void finishRefresh();

    void showFootLoading();

    void hideFootLoading();

    void showNoMore(boolean noMore);

    void setData(List<RecommendInfo> data);

    void appendData(List<RecommendInfo> appendData);

    void showBanner(List<RecommendInfo> array);

    void hideBanner();

    void playVideo(RecommendVideoUrl url, int pos, YtxPlayerView videoTag);

    /** A filter of the column turned on or off. */
    void onFilterChanged(String filterKey, boolean select);
}
