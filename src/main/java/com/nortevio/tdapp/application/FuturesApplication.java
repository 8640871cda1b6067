package com.nortevio.tdapp.application;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.belromex.tinker.app.AppContextHolder;
import com.nortevio.chart.config.ChartConfig;
import com.nortevio.chart.service.ApiFactory;
import com.nortevio.chart.service.BaseQuoteService;
import com.nortevio.domain.DomainConfig;
import com.nortevio.library.onlineconfig.OnlineConfig;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractMessageCenter;
import com.nortevio.tdapp.http.config.PageUrlConfig;
import com.nortevio.tdapp.http.config.ServerDomainConfig;
import com.nortevio.tdapp.module.home.contract.ContractQuoteService;
import com.nortevio.tdapp.module.quote.QuoteConfiguration;
import com.nortevio.tdapp.module.quote.QuoteFacade;
import com.nortevio.tdapp.support.utils.ActivityTaskManager;
import com.quarinex.Contract.fetch.RealmUtil;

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
    }

    /** Feedback is set up on first use, when the user opens it from the me tab. */
    public void initFeedBack() {
        if (!feedbackInitialized) {
            FeedbackAPI.init(this);
            feedbackInitialized = true;
        }
    }
}
