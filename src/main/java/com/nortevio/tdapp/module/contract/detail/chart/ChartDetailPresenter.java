/*
 * Keeps the chart page of one contract in step with live quote data. On construction it registers
 * a chart Category for the contract with CategoryProvider and builds the matching TimerAxis. While
 * the page is active it listens on ContractMessageCenter, sends each socket push to the view
 * method for its command, and reloads the trade date whenever statistics report a trading day that
 * differs from the category's. activate and deactivate do their work as a pair: listener
 * registration, quote subscription and the compass HTTP request. onDestroy cancels the model's
 * pending request. CategoryProvider and TimerAxis hold shared state keyed by the contract's
 * category, and both setupCategory and applyTradeDate rewrite it.
 */
package com.nortevio.tdapp.module.contract.detail.chart;

import com.nortevio.chart.data.Category;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.model.FiveOrderForChart;
import com.nortevio.chart.model.LineSignalData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TickDetailForChart;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractCalculateUtil;
import com.nortevio.quotation.ContractMessageCenter;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.quotation.ContractTimeUtil;
import com.nortevio.quotation.QuoteCmd;
import com.nortevio.quotation.SocketEvent;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.contract.detail.compass.api.CompassService;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassInfo;
import com.nortevio.tdapp.module.contract.detail.data.TradeDateBundle;
import com.nortevio.tdapp.module.contract.detail.event.TradeDateChangeEvent;
import com.nortevio.tdapp.module.contract.detail.model.ContractQuoteBasePresenter;
import com.nortevio.tdapp.module.contract.detail.model.LastTradeDateModel;
import com.nortevio.tdapp.module.contract.detail.tickdetail.data.TickDetailData;
import com.nortevio.tdapp.module.home.contract.ContractQuoteService;
import com.quarinex.Contract.fetch.ContractSettings;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.futuresdomain.FuturesServerDomainType;
import com.github.mikephil.charting.components.LimitLine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import quote.DynaOuterClass;
import quote.Inststatus;
import quote.TickOuterClass;

public class ChartDetailPresenter extends ContractQuoteBasePresenter<ContractChartView> implements ContractMessageCenter.ContractMessageListener {
    /**
     * Adding hashCode() gives each presenter instance its own tag, so log lines from two chart
     * pages open at once can be told apart.
     */
    public final String logTag = ChartDetailPresenter.class.getSimpleName() + hashCode();
    /**
     * One builder is reused for every tick, and withStaticData is applied again before each build.
     */
    private TickDetailData.Builder tickDetailBuilder = new TickDetailData.Builder();
    /**
     * The compass request now in flight, or null. onInvisibleHook disposes it and clears it, so at
     * most one request is live at a time.
     */
    private HttpResultObserver<FutureResult<CompassInfo>> compassInfoCall;
    private List<LimitLine> limitLines;
    private List<LineSignalData> signalLines;

    public ChartDetailPresenter(ContractChartView view, ContractCodeData codeData) {
        super(new LastTradeDateModel(), view);
        // contractData must be set before setupCategory runs, because that method reads all of its
        // fields from it.
        this.contractData = codeData;
        setupCategory();
    }

    /**
     * preClose comes from ContractCalculateUtil and not from the code data. The trade date is set
     * only when the model already has a TradeDateBundle. Without one, the category's trade time
     * has no trade date, and the next statistics push sees that and calls loadTradeDate.
     */
    private void setupCategory() {
        String marketId = contractData.getMarketId();
        String instrumentId = contractData.getInstrumentID();
        float preClose = (float) ContractCalculateUtil.calculateClosePrice(contractData.getMarketId(), contractData.getInstrumentID());

        Category.TradeTime.Builder tradeTimeBuilder = new Category.TradeTime.Builder()
                .timezone(contractData.getTimezone()).duration(contractData.getDuration());

        TradeDateBundle tradeDateBundle = model.getTradeDateBundle(marketId, instrumentId);
        if (tradeDateBundle != null) {
            tradeTimeBuilder.tradeDate(tradeDateBundle.tradeDate, tradeDateBundle.lastTradeDate);
        }

        Category category = new Category.Builder().market(marketId)
                .securityId(instrumentId)
                .decimalDigits(contractData.getDecimalDigits())
                .preClose(preClose)
                .tradingUnit(contractData.getTradingUnit())
                .tradeTime(tradeTimeBuilder.build())
                .build();
        // The category is registered before TimerAxis.build, which is keyed by the same category
        // id.
        CategoryProvider.add(category);

        TimerAxis.build(category.getCategoryId(), category.getTradeTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        YtxLog.debugWithTag(logTag, "===onResume, isResumed:" + isActive());
    }

    @Override
    public void onPause() {
        super.onPause();
        YtxLog.debugWithTag(logTag, "===onPause===");
    }

    /**
     * The push is first filtered to this contract. The two log lines run before the active check,
     * so pushes dropped while the page is hidden still show up in the log.
     */
    @Override
    public void onReceiveSocketEvent(SocketEvent.SocketContent socketContent) {
        if (!matchesContract(socketContent.market, socketContent.instrument)) return;

        YtxLog.debugWithTag(logTag, String.format("===onReceiveSocketEvent, visible:%b", isActive2()));
        YtxLog.debugWithTag(logTag, String.format("===onReceiveSocketEvent, instrumentId:%s, cmd:%s",
                contractData.getInstrumentID(), socketContent.cmd));

        // While the page is not active, every command is dropped and nothing is queued for later.
        if (!isActive2()) return;

        // Computed once per push. It is used only by the TICK branch (passed with the ticks) and
        // the MMP branch (as preClose).
        double close = ContractCalculateUtil.calculateClosePrice(contractData.getMarketId(), contractData.getInstrumentID());
        if (socketContent.cmd == QuoteCmd.DYNA_DATA) {
            List<DynaOuterClass.Dyna> dynaList = (List<DynaOuterClass.Dyna>) socketContent.data;
            if (dynaList == null || dynaList.isEmpty()) return;

            YtxLog.debug("====updateQuotePrice 00 " + System.currentTimeMillis());
            // Only the first Dyna of a non-empty list reaches the view.
            view.showDyna(dynaList.get(0));
            YtxLog.debug("====updateQuotePrice 11 " + System.currentTimeMillis());
        } else if (socketContent.cmd == QuoteCmd.KLINE) {
            // The K-line payload is converted to chart data, and the socket's periodType is mapped
            // to the LineType the view uses to pick the series.
            QuoteDataList quoteDataList = ContractQuoteService.toQuoteDataList(socketContent,
                    socketContent.market, socketContent.instrument);
            LineType lineType = ContractQuoteService.toLineType(socketContent.periodType);
            YtxLog.debug("====updateChartView 00 " + System.currentTimeMillis());
            view.showQuoteData(socketContent.market, socketContent.instrument, lineType, quoteDataList);
            YtxLog.debug("====updateChartView 11 " + System.currentTimeMillis());
        } else if (socketContent.cmd == QuoteCmd.INSTRUMENTSTATUS) {
            Inststatus.InstStatus instStatus = (Inststatus.InstStatus) socketContent.data;
            view.showIndex(ContractSettings.getStatusStringRes(instStatus));
        } else if (socketContent.cmd == QuoteCmd.TICK) {
            // The tick payload arrives as a queue. Each tick is reduced to the three fields the
            // chart needs: new hand, price position and tick time.
            ConcurrentLinkedQueue<TickOuterClass.Tick> dynaList = (ConcurrentLinkedQueue<TickOuterClass.Tick>) socketContent.data;
            if (dynaList.isEmpty()) return;
            if (!matchesContract(socketContent.market, socketContent.instrument)) return;
            List<TickDetailForChart> tickList = new ArrayList<>();
            for (TickOuterClass.Tick tick : dynaList) {
                TickDetailData detailData = tickDetailBuilder.withStaticData(contractData.getStaticData()).build(tick);
                TickDetailForChart detailForChart = new TickDetailForChart();
                detailForChart.newHand = detailData.getNewHand();
                detailForChart.pricePosition = detailData.getPricePosition();
                detailForChart.tickTime = detailData.getTickTime();
                tickList.add(detailForChart);
            }
            view.showTickDetails(tickList, close);
            YtxLog.debug("====TICK" + socketContent.data);
        } else if (socketContent.cmd == QuoteCmd.MMP) {
            // Each of the four order-book lists is copied only when it holds at least five levels.
            // A shorter list leaves that field at FiveOrderForChart's default, so with 3 buy
            // prices and 5 sell prices only the sell prices (and any other full list) are set.
            FiveOrderForChart fiveOrderForChart = new FiveOrderForChart();
            fiveOrderForChart.preClose = (float) close;
            if (((DynaOuterClass.Mmp) socketContent.data).getBuyPriceList().size() >= 5)
                fiveOrderForChart.setbuyPrice(((DynaOuterClass.Mmp) socketContent.data).getBuyPriceList());
            if (((DynaOuterClass.Mmp) socketContent.data).getBuyVolumeList().size() >= 5)
                fiveOrderForChart.setBuyVolume(((DynaOuterClass.Mmp) socketContent.data).getBuyVolumeList());
            if (((DynaOuterClass.Mmp) socketContent.data).getSellPriceList().size() >= 5)
                fiveOrderForChart.setSellPrice(((DynaOuterClass.Mmp) socketContent.data).getSellPriceList());
            if (((DynaOuterClass.Mmp) socketContent.data).getSellVolumeList().size() >= 5)
                fiveOrderForChart.setSellVolume(((DynaOuterClass.Mmp) socketContent.data).getSellVolumeList());
            view.showFiveOrder(fiveOrderForChart);
        }
    }

    /**
     * The statistics always go to the view. The trade date is reloaded when there is no category,
     * trade time or trade date, or when the category's date differs from the statistics trading
     * day. For example, a category dated on one session and statistics whose trading day falls on
     * the next session trigger a reload.
     */
    @Override
    public void onStatisticsDataChanged(String marketId, String instrumentId, ContractStatistics statistics) {
        if (matchesContract(marketId, instrumentId)) {
            view.showStatistics(statistics);

            Category category = CategoryProvider.getCategory(marketId, instrumentId);
            if (category != null && category.getTradeTime() != null && category.getTradeTime().getTradeDate() != null) {
                if (!category.getTradeTime().getTradeDate().isEqual(ContractTimeUtil.convertUnixTimeToDateTime(statistics.getTradingDay()))) {
                    loadTradeDate();
                }
            } else {
                loadTradeDate();
            }
        }
    }

    /**
     * If no trade day is known, the method logs and returns, and the category keeps its current
     * dates. In the callback the category is updated first, then the chart is cleared, and only
     * then is TradeDateChangeEvent posted. Event subscribers therefore already find the new
     * category and axis registered.
     */
    private void loadTradeDate() {
        DateTime dateTime = ContractTimeUtil.getTradeDay(contractData.getMarketId(), contractData.getInstrumentID());
        if (dateTime == null) {
            YtxLog.error("===loadTradeDate but tradeDate is null");
            return;
        }
        model.loadLastTradeDate(contractData.getMarketId(), contractData.getInstrumentID(),
                dateTime, new Consumer<TradeDateBundle>() {
                    @Override
                    public void accept(TradeDateBundle tradeDateBundle) throws Exception {
                        applyTradeDate(tradeDateBundle);
                        view.clearChart();
                        EventBus.getDefault().post(new TradeDateChangeEvent(contractData.getMarketId(), contractData.getInstrumentID()));
                    }
                });
    }

    /**
     * If the category has left CategoryProvider, it is rebuilt by setupCategory. That path takes
     * its dates from the model's cached bundle, not from the argument. Otherwise the existing
     * trade time is copied with the new dates, preClose is recomputed, and the new category and
     * its TimerAxis are registered under the same id.
     */
    private void applyTradeDate(TradeDateBundle tradeDateBundle) {
        Category category = CategoryProvider.getCategory(contractData.getMarketId(), contractData.getInstrumentID());
        if (category == null) {
            setupCategory();
        } else {
            float preClose = (float) ContractCalculateUtil.calculateClosePrice(contractData.getMarketId(), contractData.getInstrumentID());
            Category.TradeTime tradeTime = category.getTradeTime().builder().tradeDate(tradeDateBundle.tradeDate, tradeDateBundle.lastTradeDate).build();
            Category newCategory = category.builder().tradeTime(tradeTime).preClose(preClose).build();
            CategoryProvider.add(newCategory);
            TimerAxis.build(newCategory.getCategoryId(), tradeTime);
        }
    }

    @Override
    public void activate() {
        super.activate();
        YtxLog.debugWithTag(logTag, "===onUserVisible===");
        // The order is: register for messages, then subscribe quotes, then start the compass
        // request.
        ContractMessageCenter.getInstance().addListener(this);
        subscribeQuotes();
        onVisibleSetup();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // The reverse of activate: stop receiving messages, unsubscribe quotes and dispose any
        // pending compass request.
        ContractMessageCenter.getInstance().removeListener(this);
        unsubscribeQuotes();
        onInvisibleHook();
    }

    private void onVisibleSetup() {
        onVisibleHook();
    }

    /** Asks for the contract's compass each time the page shows (CompassService.getCompassInfo). */
    private void onVisibleHook() {
        // Any earlier request is disposed first, so activating twice leaves one observer and not
        // two.
        onInvisibleHook();
        compassInfoCall = new HttpResultObserver<FutureResult<CompassInfo>>() {
            @Override
            protected void onSuccess(FutureResult<CompassInfo> result) {
                // An unsuccessful result is passed to the view as null. Errors are left to
                // HttpResultObserver's own handling, since only onSuccess is overridden here.
                view.showCompassInfo(result.isSuccess() ? result.getData() : null);
            }
        };
        // The request runs on the io scheduler, and its result is delivered on the Android main
        // thread, where the view is touched.
        RetrofitManager.getInstance().createService(FuturesServerDomainType.COMPASS_HISTORY, CompassService.class)
                .getCompassInfo(contractData.getInstrumentID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(compassInfoCall);
    }

    /**
     * Does nothing when no request is pending. Otherwise it disposes the request, so a late
     * response can no longer reach the view.
     */
    private void onInvisibleHook() {
        if (compassInfoCall != null) {
            compassInfoCall.dispose();
            compassInfoCall = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any trade-date load still running in the model after the presenter is gone.
        model.cancelRequest();
    }

}
