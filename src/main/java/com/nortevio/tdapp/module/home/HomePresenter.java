/*
 * Drives the home screen, connecting HomeModel requests to HomeView updates. Once the view exists
 * it requests the home-page dialog data for the app channel and the home content. The content
 * response fills banners, articles, the broadcast article and product entrances, then hides
 * loading. On activation it listens for connectivity if offline, shows loading and refreshes
 * contract instruments. When the network returns it reloads content and instruments. Each request
 * field holds the current observer, and starting a load disposes the previous one, so only the
 * latest response reaches the view.
 */
package com.nortevio.tdapp.module.home;

import android.content.Context;
import android.os.Bundle;

import com.nortevio.quotation.ContractTimeUtil;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.support.core.utils.NetworkUtils;
import com.nortevio.tdapp.module.home.data.ActivityData;
import com.nortevio.tdapp.module.home.data.HomeData;
import com.nortevio.tdapp.module.home.model.HomeModel;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.support.utils.AppUtil;
import com.nortevio.tdapp.support.utils.receiver.NetworkReceiver;
import com.nortevio.tdapp.support.utils.receiver.StateNetworkReceiver;
import com.quarinex.Contract.fetch.ContractFetchUtil;
import com.quarinex.Contract.fetch.ContractSettings;
import com.quarinex.appframework.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class HomePresenter extends BasePresenter<HomeModel, HomeView> implements NetworkReceiver.NetworkChangeListener {
    /**
     * Current observer for the home-page dialog request, or null once disposed.
     */
    private HttpResultObserver activityRequest;
    /**
     * Current observer for the home content request; replaced on every loadHomeData call.
     */
    private HttpResultObserver homeDataRequest;
    private Context context;
    /**
     * Created lazily and set back to null after the connection returns and it is unregistered.
     */
    private NetworkReceiver networkReceiver;

    public HomePresenter(HomeModel model, HomeView view, Context context) {
        super(model, view);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        loadActivityData();
        loadHomeData();
    }

    private void loadActivityData() {
        // Disposing first ensures an earlier, slower response cannot arrive after a newer one.
        disposeActivityRequest();
        activityRequest = new HttpResultObserver<ActivityData>() {

            @Override
            protected void onSuccess(ActivityData data) {
                if (data == null) {
                    return;
                }
            }
        };

        // The channel value is turned into a string because the request takes its channel as a
        // string.
        model.loadHomePageDialogData(String.valueOf(AppUtil.getChannel(context))).subscribe(activityRequest);
    }

    private void disposeActivityRequest() {
        if (activityRequest != null) {
            activityRequest.dispose();
            activityRequest = null;
        }
    }

    @Override
    public void activate() {
        super.activate();
        registerNetworkReceiver();
        // Loading is hidden only by the home content observer, on either success or failure.
        view.showLoading();
        checkTradeDayChanged();
    }

    public void checkTradeDayChanged() {
        // The last fetch time decides whether the trade day has changed since the previous fetch,
        // which selects the kind of instrument fetch.
        boolean fetchLastTradeDayData = ContractTimeUtil.isTradeDayChanged(ContractSettings.getLastFetchTime(context));
        ContractFetchUtil.fetchAllInstrument(context, fetchLastTradeDayData);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        view.onViewPaused();
    }

    // Listens for connectivity changes only while the network is unavailable
    public void registerNetworkReceiver() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // The receiver is reused if it already exists, so repeated activations while offline
            // do not create new ones.
            if (null == networkReceiver) {
                networkReceiver = new StateNetworkReceiver(context, this);
            }
            context.registerReceiver(networkReceiver, NetworkReceiver.createIntentFilter());
        }
    }

    @Override
    public void onNetworkChanged(int networkType, boolean available) {
        // Callbacks after deactivation or without a context are ignored, so nothing is reloaded
        // for a view that is not active.
        if (null == context || !isActive2()) {
            return;
        }
        // Availability is read again from the system instead of from the callback arguments.
        if (NetworkUtils.isNetworkAvailable(context)) {
            registerNetworkReceiver();
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
            // Content and instruments are both refreshed because either may have been missed while
            // offline.
            loadHomeData();
            checkTradeDayChanged();
        }
    }

    public void loadHomeData() {
        disposeHomeDataRequest();
        homeDataRequest = new HttpResultObserver<HomeData>() {

            @Override
            protected void onSuccess(HomeData data) {
                List<ActivityData> banners = data.getHomeBanner();
                // A null list and an empty list both lead to the empty-state view.
                if (banners == null || banners.isEmpty()) {
                    view.showEmptyBanner();
                } else {
                    view.showBanners(banners);
                }
                List<MessageData.Message> articles = data.getArticles();
                if (articles == null || articles.isEmpty()) {
                    view.showEmptyArticles();
                } else {
                    view.showArticles(articles);
                }
                // The broadcast article and product list go to the view without null checks, so
                // the view receives them as returned.
                view.showBroadcastArticle(data.getBroadcastArticle());
                view.showProductEntrances(data.getProductList());
                view.hideLoading();
            }

            @Override
            protected void onFailed(RetrofitException e) {
                view.hideLoading();
            }
        };

        model.getHomeData().subscribe(homeDataRequest);
    }

    private void disposeHomeDataRequest() {
        if (homeDataRequest != null) {
            homeDataRequest.dispose();
            homeDataRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeActivityRequest();
        disposeHomeDataRequest();
        // The view is unregistered from the default EventBus here, so its registration is paired
        // with this presenter's lifetime.
        EventBus.getDefault().unregister(view);
        // Unregistered only when a receiver is still held, since a null field means it was never
        // registered or was already removed.
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
        }
    }
}
