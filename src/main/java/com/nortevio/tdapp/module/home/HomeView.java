/*
 * Screen contract that HomePresenter drives. Each list has an empty-state counterpart that the
 * presenter picks when the list is null or empty, loading is shown on activation and hidden when
 * the content request ends, and onViewPaused is called on deactivation.
 */
package com.nortevio.tdapp.module.home;

import com.nortevio.tdapp.module.home.data.ActivityData;
import com.nortevio.tdapp.module.home.data.ProductEntrance;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.mvp.framework.view.BaseView;

import java.util.List;

public interface HomeView extends BaseView {
    void showBanners(List<ActivityData> banners);

    void showEmptyBanner();

    void showArticles(List<MessageData.Message> articles);

    void showEmptyArticles();

    void showBroadcastArticle(MessageData.Message information);

    void showProductEntrances(List<ProductEntrance> productEntrances);

    void showLoading();

    void hideLoading();

    void onViewResumed();

    void onViewPaused();
}
