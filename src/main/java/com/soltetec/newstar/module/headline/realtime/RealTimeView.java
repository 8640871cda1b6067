package com.soltetec.newstar.module.headline.realtime;

import com.nortevio.mvp.framework.view.MvpView;
import com.soltetec.newstar.module.headline.data.RecommendInfo;

import java.util.List;

/**
 * What RealTimePresenter shows of the 7x24 flash news: the list, its loading, empty and error
 * states, the load-more footer and the no-more marker.
 */
public interface RealTimeView extends MvpView {

    void replaceData(List<RecommendInfo> infos);

    void prependData(List<RecommendInfo> infos);

    void appendData(List<RecommendInfo> infos);

    void showLoading();

    void showError();

    void showEmpty();

    void showContent();

    void showLoadingFooter();

    void hideLoadingFooter();

    void notifyDataChanged();

    void hideNoMore();

    void showNoMore();

    void finishRefresh();
}
