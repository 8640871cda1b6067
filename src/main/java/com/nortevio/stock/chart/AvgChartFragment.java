/*
 * Shows an intraday average-price chart and its volume chart for one security, described by the
 * CategoryInfo passed in the fragment arguments. The fragment registers itself as receiver and
 * quote callback of a QuoteManager and starts loads in onResume. In deliverQuotes it drops any
 * batch whose id, adjustment type or line type does not match, binds the chart views once on the
 * UI thread, and pushes the cached average quotes into both chart adapters. The order of calls
 * matters: onViewCreated reads the arguments and builds the adapters before any delivery, onPause
 * detaches from the manager, and onDestroy unsubscribes. It also fetches trade amounts and shares
 * outstanding in the background, and for individual securities it embeds an
 * IndividualDetailFragment below the charts.
 */
package com.nortevio.stock.chart;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.fragment.IndividualDetailFragment;
import com.nortevio.stock.chart.gesture.ChartDataController;
import com.nortevio.stock.chart.gesture.ChartGestureHandler;
import com.nortevio.stock.chart.gesture.ChartHighlightListener;
import com.nortevio.stock.chart.gesture.ChartRefreshListener;
import com.nortevio.stock.chart.gesture.TouchListener;
import com.nortevio.stock.chart.highlight.HighlightItem;
import com.nortevio.stock.chart.loader.QuoteManager;
import com.nortevio.stock.chart.loader.QuoteSource;
import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.SinaResult;
import com.nortevio.stock.chart.model.TimerAxis;
import com.nortevio.stock.chart.service.ChartServices;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.AvgVolumnChartView;
import com.nortevio.stock.chart.view.adapter.AvgChartAdapter2;
import com.nortevio.stock.chart.view.adapter.AvgVolumeChartAdapter2;
import com.fdzq.data.Stock;
import com.fdzq.data.StockDetail;
import com.fdzq.data.result.FdResult;
import com.fdzq.httpprovider.HttpApiFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AvgChartFragment extends Fragment implements QuoteSource.QuoteSink, QuoteSource.QuoteCallback, ChartRefreshListener, ChartHighlightListener {
    private static final String TAG = "AvgChartFragment";
    protected CategoryInfo categoryInfo;
    /**
     * This value never changes, so the k1d check in receive is never true and the type check in
     * refreshAvgData never returns early.
     */
    private final LineType lineType = LineType.avg;
    private QuoteManager dataManager;
    private AvgChartView avgChartView;
    private AvgVolumnChartView avgVolumeChartView;
    private AvgChartAdapter2 avgChartAdapter;
    private AvgVolumeChartAdapter2 volumeChartAdapter;
    /**
     * Both chart views share this handler, so a gesture on either chart reports to this fragment,
     * which is registered as the highlight callback in onViewCreated.
     */
    private ChartGestureHandler chartGestureHandler = new ChartGestureHandler();
    /**
     * When true, updateIndividualDetail removes the detail fragment instead of adding it, and
     * updateIndividualQuote skips it. It is also the value returned by hasMoreData and the
     * condition for refreshIfVisible to reload.
     */
    private boolean individualDetailShown;
    private IndividualDetailFragment individualDetailFragment;
    private QuoteData quoteData;
    private List<Amount> amounts;
    /**
     * Allows only one amount request at a time. Both onNext and onError clear it, so a later
     * requestAmounts call can try again.
     */
    private boolean amountLoading;
    private View netReminderView;
    private ProgressBar progressBar;
    /**
     * Set in onDestroyView and cleared in onViewCreated. Runnables posted from background
     * deliveries check it so they do not touch views that are already gone.
     */
    private boolean viewDestroyed;
    private ViewGroup chartContainer;
    private ChartDataController highLightListener;
    private TimerAxis timerAxis;

    private String secondaryIndicator = "VOLUME";

    private String indicatorType = "VOLUME";

    // 复权类型
    private FQType fqType = FQType.QFQ;

    /**
     * Collects markers given to addOverlays before the adapter exists, so onViewCreated can apply
     * them when it creates the adapter.
     */
    private List<HighlightItem> pendingOverlays = new ArrayList<>();

    /**
     * The key "CategoryInfo" must match the one onViewCreated reads. Until then categoryInfo is
     * null, so setEi has no effect.
     */
    public static AvgChartFragment newInstance(CategoryInfo categoryInfo) {
        AvgChartFragment avgChartFragment = new AvgChartFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CategoryInfo", categoryInfo);
        avgChartFragment.setArguments(bundle);
        return avgChartFragment;
    }

    /**
     * Reapplies the theme to any chart views and detail fragment that exist, then pushes the
     * cached average data into the adapters again.
     */
    public void refreshCharts() {
        if(avgChartView != null) {
            avgChartView.applyTheme();
        }

        if(avgVolumeChartView != null) {
            avgVolumeChartView.applyTheme();
        }

        if (individualDetailFragment != null) {
            individualDetailFragment.refresh();
        }

        refreshAvgData();
    }

    public void setEi(int ei) {
        if(categoryInfo != null) {
            categoryInfo.ei = ei;
        }
    }

    /**
     * The cases are checked in order. "DK" forces QFQ. Otherwise the configured fqType (QFQ by
     * default) applies only to HS securities that ChartUtil2 reports as individual daily.
     * Everything else gets BFQ, for example any non-HS security. deliverQuotes drops batches whose
     * fq differs from this result, and categoryInfo must already be set because isLineSupported
     * reads it.
     */
    private FQType resolveFqType() {
        if(indicatorType.equals("DK")) {
            return FQType.QFQ;
        }

        if(isLineSupported(lineType)) {
            return fqType;
        }

        return FQType.BFQ;
    }

    private boolean isLineSupported(LineType lineType) {
        return (categoryInfo.type == CategoryInfo.HS_TYPE) && ChartUtil2.isIndividualDaily(lineType, categoryInfo.id);
    }

    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    public QuoteManager getDataManager() {
        return dataManager;
    }

    /**
     * Detaches the old manager so it stops calling back into this fragment, then registers the new
     * one as receiver and callback.
     */
    public void setDataManager(QuoteManager dataManager) {
        if (this.dataManager != null) {
            this.dataManager.setReceiver(null);
            this.dataManager.setQuoteCallback(null);
        }
        this.dataManager = dataManager;
        if (this.dataManager != null) {
            this.dataManager.setReceiver(this);
            this.dataManager.setQuoteCallback(this);
            this.dataManager.isGkpReady(lineType);
        }
    }

    public void setHighLightListener(ChartDataController highLightListener) {
        this.highLightListener = highLightListener;
    }

    public void setGestureListener(TouchListener gestureListener) {
        chartGestureHandler.setTouchListener(gestureListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Average-type lines do nothing here. Other line types re-request supporting data through
        // reloadIfNeeded.
        if (ChartUtil2.isAverageType(lineType)) {
            //不做处理
        } else {
            reloadIfNeeded(QueryType.NORMAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_stock_chart_avg, container, false);
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "display layout use time: " + (endTime - startTime));

        // The chart background takes the panel colour of the current theme, read when the view is
        // created.
        view.findViewById(R.id.ll_chart_container).setBackgroundColor(ThemeConfig.current.baseStyle.panelColor);
        progressBar = (ProgressBar) view.findViewById(R.id.chart_module_progress_bar);
        chartContainer = (ViewGroup) view.findViewById(R.id.fl_chart);
        return view;
    }

    /**
     * A ViewStub can be inflated only once. The netReminderView check keeps later calls from
     * inflating it again. onDestroyView clears the field, so the stub in a recreated view is
     * inflated afresh.
     */
    private void showNetReminder(View rootView) {
        if (viewDestroyed) {
            return;
        }

        if (netReminderView != null) {
            return;
        }
        ViewStub netReminderViews = (ViewStub) rootView.findViewById(R.id.stub_net_reminder);
        View inflatedView = netReminderViews.inflate();
        ThemeConfig.BaseStyle baseStyle = ThemeConfig.current.baseStyle;
        netReminderView = inflatedView.findViewById(R.id.rl_net_remind);
        netReminderView.setBackgroundColor(baseStyle.backgroundColor);
        ImageView imageView = (ImageView) netReminderView.findViewById(R.id.iv_net_remind);
        imageView.setImageDrawable(getResources().getDrawable(baseStyle.refreshDrawable));
        // Tapping the reminder starts a normal reload, which also hides the reminder through
        // showLoading.
        netReminderView.setOnClickListener(view -> onNetReminderClick(view));
    }

    @SensorsDataInstrumented
    private void onNetReminderClick(View view) {
        reloadData();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;

        // categoryInfo is first set here, so every method that reads it must run after
        // onViewCreated.
        categoryInfo = (CategoryInfo) getArguments().getParcelable("CategoryInfo");

        // A manager given through setDataManager is kept. Otherwise one is fetched for this
        // security and subscribed, and it gets its receiver and callback in onResume.
        if (dataManager == null) {
            dataManager = QuoteManager.getInstance(categoryInfo);
            dataManager.isGkpReady(lineType);
            dataManager.subscribe2();
        }
        avgChartAdapter = new AvgChartAdapter2(getActivity());
        // Applies overlays that were added before the adapter existed.
        if(pendingOverlays.size() > 0) {
            avgChartAdapter.addMarkers(pendingOverlays);
        }
        volumeChartAdapter = new AvgVolumeChartAdapter2(getActivity());
        chartGestureHandler.setHighlightCallback(this);

        requestAllData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        // Clearing the views lets initChartViews bind them again for the next view. Its
        // early-return guard would otherwise keep references to the old views.
        avgChartView = null;
        avgVolumeChartView = null;
        netReminderView = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Reattaches the callbacks that onPause removed, then reloadData shows the spinner and
        // asks for a normal load before the manager starts loading.
        if (dataManager != null) {
            dataManager.setReceiver(this);
            dataManager.setQuoteCallback(this);
        }

        long startTime = System.currentTimeMillis();
        reloadData();
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "display onViewCreated use time: " + (endTime - startTime));

        dataManager.startLoading();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching while paused stops the manager from delivering into this fragment when it is
        // not in the foreground.
        if (dataManager != null) {
            dataManager.setReceiver(null);
            dataManager.setQuoteCallback(null);
        }
        dataManager.stopLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the subscribe2 call made in onViewCreated when that method fetched the manager
        // itself.
        dataManager.unsubscribe2();
    }

    protected void initTimerAxis() {
        // The time axis is built lazily from the bond category, on the first delivery or on the
        // first requestQuotes callback.
        this.timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), true);
    }

    @Override
    public void deliverQuotes(List<QuoteData> data, String id, LineType type, QueryType queryKind, FQType fq) {
        // Each check drops batches meant for another consumer of the same manager: another
        // security, another adjustment (see resolveFqType) or another line type.
        if(data == null) {
            return;
        }

        // 不是同一个証券
        if(!categoryInfo.id.equals(id)) {
            return;
        }

        // 不同的复权
        if(resolveFqType() != fq) {
            return;
        }

        // 不同的行情
        if(lineType != type) {
            return;
        }

        // 容错
        if((queryKind == QueryType.FUTURE) && data.isEmpty()) {
            return;
        } else if ((queryKind == QueryType.HISTORY) && data.isEmpty()) {
            hideLoading();
            return;
        }

        long start = System.currentTimeMillis();
        if (timerAxis == null) {
            initTimerAxis();
        }

        // View binding is posted to the UI thread, but refreshAvgData runs on the calling thread.
        // That works because it only feeds the adapters, which onViewCreated has already created.
        postInitCharts();

        refreshAvgData();

        hideLoading();

        long end = System.currentTimeMillis();
        Log.d(TAG, "display onReceiverData use time: " + (end - start) + "," + type + queryKind);
    }

    private void postInitCharts() {
        // Needs the fragment to be attached, since getActivity is used to post the work. The
        // viewDestroyed check runs inside the runnable because the view may be destroyed before it
        // executes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }

                long start = System.currentTimeMillis();
                initChartViews();
                long end = System.currentTimeMillis();
                Log.d(TAG, "display initKLineChartView " + lineType + " use time: " + (end - start));
            }
        });
    }

    /**
     * Normal loads always use the adjustment from resolveFqType, so the reply passes the fq filter
     * in deliverQuotes.
     */
    protected void reloadData() {
        showLoading(QueryType.NORMAL);
        dataManager.load(lineType, QueryType.NORMAL, resolveFqType());
    }

    private void hideLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }

                // Ending a load also hides the network reminder, so a successful retry clears the
                // error screen.
                progressBar.setVisibility(View.GONE);
                if (netReminderView != null) {
                    netReminderView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showNetError() {
        if (viewDestroyed) {
            return;
        }

        // Binds the chart views first, so the charts are ready behind the reminder when a retry
        // later succeeds.
        postInitCharts();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getView is checked inside the runnable because the view may have been removed
                // after showNetError's own check.
                if (getView() == null) {
                    return;
                }
                showNetReminder(getView());
                netReminderView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void showLoading(QueryType queryKind) {
        if (viewDestroyed) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netReminderView != null) {
                    netReminderView.setVisibility(View.GONE);
                }

                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs once per view: after both chart views are bound, later deliveries return at the second
     * guard.
     */
    private void initChartViews() {
        if (viewDestroyed) {
            return;
        }

        if (avgChartView != null || avgVolumeChartView != null) {
            return;
        }

        avgChartView = (AvgChartView) getView().findViewById(R.id.chart_avg_view);
        avgVolumeChartView = (AvgVolumnChartView) getView().findViewById(R.id.avg_volumn_chart_view);

        avgChartView.setOnChartGestureListener(chartGestureHandler);
        avgChartAdapter.setCategoryInfo(categoryInfo);
        avgChartAdapter.setTimerAxis(getTimerAxis());
        avgChartView.setChartAdapter(avgChartAdapter);

        avgVolumeChartView.setOnChartGestureListener(chartGestureHandler);
        volumeChartAdapter.setTimerAxis(getTimerAxis());
        volumeChartAdapter.setCategoryInfo(categoryInfo);
        avgVolumeChartView.setChartAdapter(volumeChartAdapter);

        // Both price axes get exactly three evenly spaced labels, and the left axis uses a
        // one-pixel dash pattern.
        avgChartView.getAxisLeft().setLabelCount(3, true);
        avgChartView.getAxisRight().setLabelCount(3, true);
        avgChartView.getAxisLeft().setDashLines(new int[]{1});

        if (categoryInfo.getQuotationType() == QuotationType.INDIVIDUAL) {
            updateIndividualDetail();
        }
    }


    private void updateIndividualDetail() {
        if (viewDestroyed) {
            return;
        }

        // If a fragment with this tag already exists, for example one restored by the child
        // manager, it is reused. Its view is added back to the container by hand when it is
        // detached.
        if (!individualDetailShown) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(IndividualDetailFragment.class.getSimpleName());
            if (fragment == null) {
                individualDetailFragment = IndividualDetailFragment.newInstance(categoryInfo);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_individual_detail_container
                                , individualDetailFragment
                                , IndividualDetailFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                // Running the transaction now means individualDetailFragment is attached before
                // setBigOrderRatio and loadFiveOrder are called just below.
                getChildFragmentManager().executePendingTransactions();
            } else {
                individualDetailFragment = ((IndividualDetailFragment) fragment);
                if (individualDetailFragment.getView().getParent() == null) {
                    ViewGroup container = (ViewGroup) getView().findViewById(R.id.fl_individual_detail_container);
                    container.addView(individualDetailFragment.getView());
                }
            }

            if (quoteData != null) {
                // The big-order ratio comes from the high field of the last quote passed to
                // receive.
                individualDetailFragment.setBigOrderRatio(quoteData.high);
            }
            if (!categoryInfo.isHkUsHsgt()) {
                individualDetailFragment.loadFiveOrder();
            }
        } else {
            // When the detail is marked as shown, the embedded fragment is removed.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(IndividualDetailFragment.class.getSimpleName());
            if (fragment != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            }
        }
    }

    protected void refreshAvgData() {
        if (lineType != LineType.avg) {
            return;
        }

        // A null result means the manager has nothing cached yet for avg with this adjustment.
        // Otherwise the same list is given to both adapters, so price and volume stay aligned.
        List<QuoteData> quoteData = dataManager.queryQuotes(LineType.avg, resolveFqType());
        if (quoteData == null) {
            return;
        }

        avgChartAdapter.setData(quoteData, categoryInfo, LineType.avg);
        volumeChartAdapter.setData(quoteData, categoryInfo, LineType.avg);
    }

    /**
     * Does nothing until the manager holds quotes for this line and adjustment. It then requests
     * amounts and shares outstanding, not quotes.
     */
    protected void reloadIfNeeded(QueryType queryKind) {

        List<QuoteData> data = dataManager.queryQuotes(lineType, resolveFqType());
        if (data == null) {
            return;
        }


        requestAllData();
    }

    @Override
    public void requestQuotes(String id, LineType type, QueryType queryKind, FQType fq) {
        //初始化时间轴
        if (timerAxis == null) {
            initTimerAxis();
        }

        //网络错误
        if (queryKind == QueryType.NORMAL) {
            showNetError();
        }
    }

    @Override
    public void requestLoad(LineType type, FQType fq) {
        // Reloads only for requests that match this fragment's line type and current adjustment.
        // Other requests are left to other consumers.
        if (type == lineType && fq == resolveFqType()) {
            dataManager.load(lineType, QueryType.NORMAL, fq);
        }
    }

    @Override
    public void onLongPressed() {
        Log.i(TAG, "=====onShowHighLight=====");
        // Stops the parent container from intercepting touches, so dragging the highlight is not
        // taken over by scrolling. onHighlightHidden allows interception again.
        chartContainer.requestDisallowInterceptTouchEvent(true);
        if (highLightListener != null) {
            highLightListener.reload();
        }
    }

    @Override
    public void onHighlightHidden() {
        Log.i(TAG, "=====onHideHighLight=====");
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (highLightListener != null) {
            highLightListener.refresh();
        }
    }

    private void resetGestures() {
        if(chartGestureHandler != null) {
            chartGestureHandler.clearHighlight();
        }
    }

    @Override
    public void onRefreshStart() {
        // Interception is blocked for the whole refresh gesture, and the controller shows its
        // loading state until onRefreshEnd.
        chartContainer.requestDisallowInterceptTouchEvent(true);
        if (highLightListener != null) {
            highLightListener.showLoading();
        }
    }

    @Override
    public void onRefreshEnd() {
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (highLightListener != null) {
            highLightListener.hideLoading();
        }
    }

    @Override
    public void receive(QuoteData quotePackage) {
        // The latest quote is stored and its open value is used as the volume bar width. For the
        // avg line the detail panel and the chart data are then refreshed.
        this.quoteData = quotePackage;
        if (volumeChartAdapter != null) {
            volumeChartAdapter.setBarWidth(this.quoteData.open);
        }
        if (ChartUtil2.isAverageType(lineType)) {
            if (lineType == LineType.avg) {
                updateIndividualQuote();
                refreshAvgData();
            }
        } else {
            // 更新未来数据
            reloadIfNeeded(QueryType.FUTURE);

            //如果主图线是日K线
            if(lineType == LineType.k1d) {
                if(indicatorType.equals("DK")) {
                    dataManager.load(lineType, QueryType.FUTURE, FQType.QFQ);
                }
            }

            if(ChartUtil2.isMinuteType(lineType)) {
                dataManager.load(lineType, QueryType.FUTURE, FQType.BFQ);
            }
        }
    }

    private void updateIndividualQuote() {
        if (categoryInfo == null) {
            return;
        }

        if (individualDetailShown) {
            return;
        }

        if (individualDetailFragment != null && individualDetailFragment.isAdded()) {
            if (!categoryInfo.isHkUsHsgt()) {
                // If no quote has arrived yet, the ratio falls back to 0.
                individualDetailFragment.setBigOrderRatio(quoteData != null ? quoteData.high : 0);
                individualDetailFragment.refreshDetailIfVisible();
                individualDetailFragment.loadFiveOrder();
            }
        }
    }

    private void requestAllData() {
        requestAmounts();
        requestShareOut();
    }

    public void requestAmounts() {
        //请求交易额
        if (categoryInfo.type == CategoryInfo.HS_TYPE && (amounts == null || amounts.isEmpty()) && !amountLoading) {
            amountLoading = true;
            // The request runs on the io scheduler and no observer thread is set, so amounts and
            // amountLoading are written from a background thread.
            ChartServices.getMarketService().getAmountBySymbol(categoryInfo.id)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<SinaResult<List<Amount>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            amountLoading = false;
                        }

                        @Override
                        public void onNext(SinaResult<List<Amount>> amountFdResult) {
                            amountLoading = false;

                            if (amountFdResult.isSuccess()) {
                                amounts = amountFdResult.result.data;
                            }
                        }
                    });
        }
    }

    private void requestShareOut() {
        // Fetched only while shareOut is zero or negative. A successful reply with a non-empty
        // value writes the parsed number into the shared CategoryInfo, and errors are ignored.
        if (categoryInfo.shareOut <= 0.0) {
            Stock stock = categoryInfo.getStock();
            HttpApiFactory.getFdzqStockApi()
                    .getStockDetail("", stock.getCode(), stock.exchange)
                    .subscribe(new Subscriber<FdResult<StockDetail>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(FdResult<StockDetail> stockDetailFdResult) {
                            if (stockDetailFdResult.isSuccess()) {
                                String sharesOut = stockDetailFdResult.data.sharesOut;
                                if (!TextUtils.isEmpty(sharesOut)) {
                                    categoryInfo.shareOut = Double.valueOf(sharesOut);
                                }
                            }
                        }
                    });
        }
    }

    public void refreshIfVisible() {
        // Reloads only when the detail is marked as shown and the fragment is visible.
        if (individualDetailShown && isVisible()) {
            reloadData();
        }
    }

    /**
     * Changing this flag reloads quotes if the fragment is visible. The detail fragment itself is
     * added or removed later, by updateIndividualDetail.
     */
    public void setIndividualDetailShown(boolean individualDetailShown) {
        this.individualDetailShown = individualDetailShown;
        if (isVisible()) {
            reloadData();
        }
    }

    @Override
    public boolean hasMoreData() {
        return individualDetailShown;
    }

    public void addOverlays(List<HighlightItem> items) {
        // Each call passes the whole list gathered so far to the adapter, not just the new items.
        this.pendingOverlays.addAll(items);
        if(avgChartAdapter != null) {
            avgChartAdapter.addMarkers(pendingOverlays);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
