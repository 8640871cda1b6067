package com.nortevio.tdapp.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.hyphenate.chat.EMClient;
import com.hyphenate.im.chat.IMHelper;
import com.belromex.tinker.app.AppContextHolder;
import com.nortevio.chart.config.ChartConfig;
import com.nortevio.chart.service.ApiFactory;
import com.nortevio.chart.service.BaseQuoteService;
import com.igexin.sdk.PushManager;
import com.mob.MobSDK;
import com.nortevio.notification.NotificationDispatcher;
import com.nortevio.tdapp.provider.getui.CorePushService;
import com.nortevio.tdapp.provider.getui.PushIntentService;
import com.nortevio.tdapp.provider.notification.NuggetNotificationBuilder;
import com.nortevio.tdapp.provider.notification.NuggetNotificationClickListener;
import com.nortevio.tdapp.provider.notification.NuggetNotificationHandler;
import com.nortevio.domain.DomainConfig;
import com.nortevio.domain.StandInServer;
import com.nortevio.library.onlineconfig.OnlineConfig;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractMessageCenter;
import com.nortevio.tdapp.http.config.PageUrlConfig;
import com.nortevio.tdapp.http.config.ServerDomainConfig;
import com.nortevio.tdapp.module.home.contract.ContractQuoteService;
import com.nortevio.tdapp.module.info.AppInformationServiceImpl;
import com.nortevio.tdapp.module.quote.QuoteConfiguration;
import com.nortevio.tdapp.module.quote.QuoteFacade;
import com.nortevio.tdapp.support.utils.ActivityTaskManager;
import com.quarinex.Contract.fetch.RealmUtil;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.soltetec.newstar.module.live.support.mqtt.LiveConnectionManager;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.config.HttpInterceptors;
import com.nortevio.tdapp.http.config.TokenExpireEvent;
import com.nortevio.tdapp.module.arouter.AppFreeLoginRouterServiceImpl;
import com.nortevio.tdapp.module.arouter.AppRouterServiceImpl;
import com.nortevio.tdapp.module.im.MainMessageListener;
import com.nortevio.tdapp.module.im.model.EMMsgSrv;
import com.nortevio.tdapp.module.wode.utils.ImLoginHelper;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.analytics.SensorsTracker;
import com.nortevio.tdapp.support.utils.ToastUtil;
import com.soltetec.superstar.statistics.StatisticsAgent;

import okhttp3.Interceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's Application: the process-wide context that {@link #from()} hands out, and the start-up
 * of the parts that need one before any screen shows.
 */
public class FuturesApplication extends Application {

    private static FuturesApplication instance;

    private boolean feedbackInitialized;

    public static FuturesApplication from() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.context = this;
        AppContextHolder.appContext = this;
        // Server and page URLs, all on the stand-in servers of this machine (StandInServer).
        DomainConfig.init(this, new PageUrlConfig(), new ServerDomainConfig());
        // Every request of the app's services is signed with the user's token and this client's values.
        HttpInterceptors.setConfig(new AppConfigProvider(this));
        RetrofitManager.getInstance().setInterceptors(new Interceptor[]{
                HttpInterceptors.createSignatureInterceptor(this), HttpInterceptors.createUnauthorizedInterceptor(this)});
        OnlineConfig.getInstance().fetchIfNeeded(this);
        ActivityTaskManager.init(this);
        // Quotes: the contract store, the snapshot cache fed by the socket, and the quote socket,
        // which reconnects by itself once connected (or failed) in watch mode.
        RealmUtil.initDefaultRealm(this);
        ContractMessageCenter.getInstance().init();
        QuoteFacade.getInstance().setup(this, new QuoteConfiguration(false));
        QuoteFacade.getInstance().getClient().connectAndStartWatch(0).subscribe(
                bean -> YtxLog.debug("quote socket connected"),
                error -> YtxLog.debug("quote socket: " + error));
        // Charts: the chart's handler thread and cache schedulers, its history K-line server, and
        // today's bars over the quote socket.
        ChartConfig.onEnter();
        ApiFactory.setQuoteDomain(DomainConfig.getNameValue(FServerDomainType.JINDASHI));
        BaseQuoteService.setInstance(new ContractQuoteService());
        // The live rooms' MQTT broker, beside the stand-in servers.
        LiveConnectionManager.getInstance().init(this, "tcp://" + StandInServer.HOST + ":" + StandInServer.mqttPort(),
                new LiveConnectionManager.AppBridger() {
                    @Override
                    public String getUId() {
                        return "";
                    }

                    @Override
                    public void onLiveRoomInfo(NewLiveRoom newLiveRoom) {
                    }
                });
        // The routed services of the modules, which ARouter's build step would list.
        ARouter.init(this);
        ARouter.register(AppRouterServiceImpl.class, AppFreeLoginRouterServiceImpl.class);
        ARouter.register(AppInformationServiceImpl.class);
        // Push: a message from Getui reaches PushIntentService, which dispatches it to the system
        // notification (NuggetNotificationBuilder) or, for a quote warning while the app shows, to
        // the in-app dialog (NuggetNotificationHandler); a tapped notification is routed by
        // NuggetNotificationClickListener. The dispatcher is process-wide: these replace any earlier.
        NotificationDispatcher.getInstance().clearSenders();
        NotificationDispatcher.getInstance().addSender(new NuggetNotificationBuilder(this));
        NotificationDispatcher.getInstance().addSender(new NuggetNotificationHandler(this));
        NotificationDispatcher.getInstance().setReceiver(new NuggetNotificationClickListener());
        PushManager.getInstance().initialize(this, CorePushService.class);
        PushManager.getInstance().registerPushIntentService(this, PushIntentService.class);
        MobSDK.init(this);
        StatisticsAgent.init(this, new SensorsTracker());
        EventBus.getDefault().register(this);
        // IM: the chat screens page history through EMMsgSrv, MainMessageListener keeps the
        // conversations' state as messages arrive, and a signed-in user's IM session starts again.
        IMHelper.getInstance().init(this, EMMsgSrv.get());
        EMClient.getInstance().chatManager().addMessageListener(new MainMessageListener());
        if (UserHelper.getInstance().isAuthenticated()) {
            ImLoginHelper.loginIm(this);
        }
    }

    /** A request answered that the session token has expired: the user is logged out and told. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenExpired(TokenExpireEvent event) {
        if (UserHelper.getInstance().isAuthenticated()) {
            ImLoginHelper.logout(this);
            ToastUtil.showToast(getString(R.string.token_expired));
        }
    }

    /** Feedback is set up on first use, when the user opens it from the me tab. */
    public void initFeedBack() {
        if (!feedbackInitialized) {
            FeedbackAPI.init(this);
            feedbackInitialized = true;
        }
    }
}
