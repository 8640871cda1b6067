/*
 * Shows a stock's five-level order book, its tick-by-tick trade list and its big orders as three
 * panels, with a tab bar that switches between them. For HK, US or HSGT stocks the tab bar is
 * hidden and only the trade list is used. Trade details load in two steps. First a one-shot
 * history request fills DetailView, and then refreshRunnable switches to a live tick subscription
 * whose updates are batched and flushed once a second. Subscriptions are dropped in onPause and
 * onDestroyView, and the destroyed flag stops late callbacks from touching views.
 */
package com.nortevio.stock.chart.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.gesture.ChartDataController;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FiveOrder;
import com.nortevio.stock.chart.model.TradeDetail;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.widget.BigOrderView;
import com.nortevio.stock.chart.widget.DetailView;
import com.nortevio.stock.chart.widget.FiveOrderView;
import com.nortevio.stock.chart.widget.TouchLayout;
import com.fdzq.data.Mmp;
import com.fdzq.data.Tick;
import com.fdzq.socketprovider.MainUICallback;
import com.fdzq.socketprovider.SocketApi;
import com.fdzq.socketprovider.SocketCallback;
import com.fdzq.socketprovider.SocketSubscription;
import com.google.common.collect.Lists;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@NBSInstrumented
public class IndividualDetailFragment extends Fragment implements View.OnClickListener, DetailView.OnDetailViewListener, TouchLayout.TouchListener {

    /**
     * newInstance writes this key and onViewCreated reads it back, so both must use the same
     * string.
     */
    private static final String ARG_CATEGORY_INFO = "indeividual_category_info";

    /**
     * Starts at -1 so the first onTabClicked call with 0 or 1 is not stopped by its "same tab"
     * check.
     */
    private int selectedTab = -1;

    private TextView tvFiveOrder;
    private TextView tvDetail;
    private TextView tvBigOrder;

    private LinearLayout tabContainer;
    private FiveOrderView fiveOrderView;
    private BigOrderView bigOrderView;
    private DetailView detailView;
    private TouchLayout touchLayout;
    private View leftLine;

    private ArrayList<View> tabViews = new ArrayList<>();

    /**
     * Stays true until the first non-history loadDetail call. While it is true, selecting the
     * detail tab starts a load.
     */
    private boolean autoSwitch = true;
    private Handler handler = new Handler();
    /**
     * Posted after every history attempt, whether it succeeded or failed. It empties the list and
     * moves to live ticks. It checks destroyed because the post can run after the view is gone.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) return;
            detailView.updateDatas(new ArrayList<TradeDetail>());
            loadLatestTicks();
        }
    };

    private CategoryInfo categoryInfo;

    /**
     * Set in onViewCreated and onDestroyView. Socket callbacks and posted runnables check it
     * before touching any view.
     */
    private boolean destroyed;
    /**
     * Guards queueTicks so at most one flush runnable is waiting at a time.
     */
    private boolean scheduled;
    private ArrayList<Tick> pendingTicks = new ArrayList<>();

    /**
     * Set when the history request fails and cleared when a new one starts. While it is set,
     * selecting the detail tab retries even after autoSwitch is off.
     */
    private boolean historyFailed;

    private SocketSubscription mmpSubscription;
    private SocketSubscription tickHistorySubscription;
    private SocketSubscription tickSubscription;
    private Subscription detailSubscription;
    private FiveOrder fiveOrder;
    private ChartDataController tabListener;

    public void setTabListener(ChartDataController tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * onViewCreated reads categoryInfo from these arguments with no null check, so the fragment
     * must be created through this method.
     */
    public static IndividualDetailFragment newInstance(CategoryInfo categoryInfo) {
        IndividualDetailFragment fragment = new IndividualDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATEGORY_INFO, categoryInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_individual_detail, container, false);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
        categoryInfo = getArguments().getParcelable(ARG_CATEGORY_INFO);
        initViews(view);

        // Only the trade list is used for these markets, so the tab bar is hidden.
        if (categoryInfo.isHkUsHsgt()) {
            tabContainer.setVisibility(View.GONE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void initViews(View view) {
        touchLayout = (TouchLayout) view.findViewById(R.id.fl_container);
        fiveOrderView = (FiveOrderView) view.findViewById(R.id.five_order_view);
        bigOrderView = (BigOrderView) view.findViewById(R.id.big_order_view);
        detailView = (DetailView) view.findViewById(R.id.detail_view);
        leftLine = view.findViewById(R.id.left_line);
        detailView.setOnDetailViewListener(this);

        // The list order fixes the tab indices: 0 is the five-level order book, 1 the trade
        // details and 2 the big orders. onTabClicked pairs these with the tab bar's children by
        // position.
        tabViews.clear();
        tabViews.add(fiveOrderView);
        tabViews.add(detailView);
        tabViews.add(bigOrderView);

        tabContainer = (LinearLayout) view.findViewById(R.id.ll_tab_container);

        tvFiveOrder = (TextView) view.findViewById(R.id.tv_five_order);
        tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        tvBigOrder = (TextView) view.findViewById(R.id.tv_big_order);

        bigOrderView.setMarketCode(categoryInfo.id);

        tvFiveOrder.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvBigOrder.setOnClickListener(this);
        touchLayout.setOnTouchedListener(this);

        // On the first view creation selectedTab is -1, so this call gets past the same-tab check
        // and sets panel visibility.
        if (categoryInfo.isHkUsHsgt()) {
            onTabClicked(1);
        } else {
            onTabClicked(0);
        }
        leftLine.setBackgroundColor(ThemeConfig.current.baseStyle.dividerColor);
        detailView.setCategoryInfo(categoryInfo);
        fiveOrderView.categoryInfo = categoryInfo;
    }

    /**
     * Reapplies the current theme to each panel. The null checks let it be called before the views
     * exist.
     */
    public void refresh() {
        if (fiveOrderView != null) {
            fiveOrderView.refreshTheme();
        }
        if (detailView != null) {
            detailView.applyTheme();
        }
        if (bigOrderView != null) {
            bigOrderView.applyTheme();
        }
        if (leftLine != null) {
            leftLine.setBackgroundColor(ThemeConfig.current.baseStyle.dividerColor);
        }
        updateTabStyles();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // The order book subscription is made only for markets that show it. The trade list is
        // reloaded only when its tab is selected.
        if (!categoryInfo.isHkUsHsgt()) {
            loadFiveOrder();
        }
        refreshDetailIfVisible();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Drops both tick streams and the order book subscription. onResume sets them up again
        // through loadFiveOrder and refreshDetailIfVisible.
        if (tickHistorySubscription != null) {
            tickHistorySubscription.unsubscribe();
        }
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
        }
        cancelFiveOrder();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Taps are ignored when the tab bar is hidden. Any view that is neither the five-order tab
        // nor the detail tab maps to index 2.
        if (!categoryInfo.isHkUsHsgt()) {
            int target;
            if (view.getId() == tvFiveOrder.getId()) {
                target = 0;
            } else if (view.getId() == tvDetail.getId()) {
                target = 1;
            } else {
                target = 2;
            }
            onTabClicked(target);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void loadFiveOrder() {
        // The request needs both the view and an attached fragment.
        if (fiveOrderView != null && isAdded()) {
            requestFiveOrder();
        } else {
            fiveOrder = fiveOrder;
        }
    }

    public void refreshDetailIfVisible() {
        if (detailView != null && isAdded()) {
            // A fresh load with history set to false, which also turns autoSwitch off.
            if (selectedTab == 1) {
                loadDetail(false);
            }
        }
    }

    public void setBigOrderRatio(float value) {
        // Ignored while the fragment is not attached.
        if (bigOrderView != null && isAdded()) {
            bigOrderView.setBigOrderThreshold(value);
        }
    }

    /**
     * @param target 0为五档 1为逐笔 2为大单
     */
    private void onTabClicked(int target) {
        // Tapping the tab that is already selected does nothing, so there is no listener call and
        // no reload.
        if (target == selectedTab) return;

        if (tabListener != null) {
            tabListener.selectIndex(target);
        }

        selectedTab = target;
        updateTabStyles();

        // The loop runs over the tab bar's child count, but tabViews holds three panels, so a tab
        // bar with more than three children would make get throw.
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // INVISIBLE rather than GONE keeps the hidden panels taking up their space in the
            // layout.
            int visibility = (i == selectedTab ? View.VISIBLE : View.INVISIBLE);
            View view = tabViews.get(i);
            if (view != null) view.setVisibility(visibility);
        }
        if (selectedTab == 1 && detailView != null) {
            detailView.scrollToTop();
            // The first switch to the detail tab loads data. Later switches reload only if the
            // last history request failed.
            if ((autoSwitch || historyFailed) && target == 1) {
                loadDetail(false);
            }
        }
    }

    private void updateTabStyles() {
        if (tabContainer != null) {
            int count = tabContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                // Every child of the tab bar is cast to TextView, so it may hold only TextViews.
                TextView tab = (TextView) tabContainer.getChildAt(i);
                int textColor = i == selectedTab ? ThemeConfig.current.indicatorStyle.selectedTextColor : ThemeConfig.current.indicatorStyle.normalTextColor;
                int bgColor = i == selectedTab ? ThemeConfig.current.indicatorStyle.selectedBgColor : ThemeConfig.current.indicatorStyle.normalBgColor;
                tab.setTextColor(textColor);
                tab.setBackgroundColor(bgColor);
            }
        }
    }

    @Override
    public void onTouched() {
        if (!categoryInfo.isHkUsHsgt()) {
            // Each tap on the touch area moves to the next tab, wrapping around: 0 to 1, 1 to 2
            // and 2 to 0.
            int index = selectedTab == 2 ? 0 : selectedTab + 1;
            onTabClicked(index);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing refreshRunnable stops a queued live-tick switch. The batch flush runnable is
        // not removed, but it checks this flag.
        destroyed = true;
        handler.removeCallbacks(refreshRunnable);
        if (detailSubscription != null) {
            detailSubscription.unsubscribe();
        }
        if (tickHistorySubscription != null) {
            tickHistorySubscription.unsubscribe();
        }
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
        }
    }

    /**
     * With history set to true it asks for rows older than DetailView's end id. Otherwise it
     * passes 0 for a fresh first page. Both streams are cancelled first so only one source feeds
     * DetailView.
     */
    private void loadTickHistory(final boolean history) {
        if (tickHistorySubscription != null) {
            tickHistorySubscription.unsubscribe();
        }
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
        }
        historyFailed = false;

        long endId = history ? detailView.getEndId() : 0;

        tickHistorySubscription = SocketApi.requestTickHistory(categoryInfo.getStock(), endId, new MainUICallback<List<Tick>>() {
            @Override
            protected void onSuccess(List<Tick> ticks) {
                if (destroyed) return;

                // Lists.reverse flips the order of the converted rows before they are shown.
                List<TradeDetail> tradeDetails = Lists.reverse(ChartUtil2.toTradeDetails(ticks));
                showDetails(tradeDetails, history);
                // Unsubscribing after the first result makes this a single delivery.
                // refreshRunnable then takes over with live ticks.
                if (tickHistorySubscription != null) tickHistorySubscription.unsubscribe();
                handler.post(refreshRunnable);
            }

            @Override
            protected void onError() {
                super.onError();
                if (destroyed) return;
                // The failure flag lets the next detail-tab selection retry. Live ticks are
                // started anyway.
                historyFailed = true;
                detailView.finishLoading();
                handler.post(refreshRunnable);
            }
        });
    }

    private void showDetails(List<TradeDetail> tradeDetails, boolean history) {
        // Paging requests append older rows, while fresh loads replace the whole list.
        if (history) {
            detailView.appendMoreDatas(tradeDetails);
        } else {
            detailView.updateDatas(tradeDetails);
        }
    }

    private void loadLatestTicks() {
        // Removes a waiting refreshRunnable so the live switch does not happen twice. Existing
        // streams are cancelled before subscribing again from DetailView's start id.
        handler.removeCallbacks(refreshRunnable);

        if (tickHistorySubscription != null) {
            tickHistorySubscription.unsubscribe();
        }
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
        }
        long startId = detailView.getStartId();
        tickSubscription = SocketApi.requestTick(categoryInfo.getStock(), startId, new MainUICallback<List<Tick>>() {
            @Override
            protected void onSuccess(List<Tick> ticks) {
                if (destroyed) return;
                queueTicks(ticks);
            }
        });

    }

    /**
     * The first batch of ticks schedules a flush one second later, and ticks that arrive before
     * the flush are only appended. For example, updates at 0, 300 and 800 ms all reach DetailView
     * in one updateDatas call at about 1000 ms.
     */
    private void queueTicks(List<Tick> ticks) {
        pendingTicks.addAll(ticks);
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the destroyed check so a later arrival can schedule a new
                    // flush.
                    scheduled = false;
                    if (destroyed) return;

                    List<TradeDetail> tds = Lists.reverse(ChartUtil2.toTradeDetails(pendingTicks));
                    if (tds != null && !tds.isEmpty()) {
                        detailView.updateDatas(tds);
                    }
                    pendingTicks.clear();
                }
            }, 1000L);
        }
    }

    public void loadDetail(boolean history) {
        // Only fresh loads end the automatic load on tab switch. Paging keeps autoSwitch as it is.
        if (!history) autoSwitch = false;
        loadTickHistory(history);
    }

    @Override
    public void onLoadMore() {
        loadDetail(true);
    }

    private void requestFiveOrder() {
        // Cancels the previous order book subscription so only one stream updates fiveOrderView.
        cancelFiveOrder();
        mmpSubscription = SocketApi.requestMMP(categoryInfo.getStock(), true, new SocketCallback<Mmp>() {
            protected void onSuccess(Mmp data) {
                fiveOrderView.setMmpData(data);
            }
        });
    }

    private void cancelFiveOrder() {
        if (mmpSubscription != null) {
            mmpSubscription.unsubscribe();
        }
    }

    /**
     * Copies the top five price levels, with index 0 as level 1. A side is filled only when it has
     * at least five entries; otherwise its fields keep their default values. preClose comes from
     * categoryInfo, not from mmp.
     */
    public FiveOrder buildFiveOrder(Mmp mmp) {
        FiveOrder fiveOrder = new FiveOrder();
        fiveOrder.preClose = categoryInfo.preClose;
        List<Mmp.Data> buyData = mmp.buyDatas;
        List<Mmp.Data> sellData = mmp.sellDatas;
        if (buyData != null && buyData.size() >= 5) {
            fiveOrder.buyPrice01 = (float) buyData.get(0).price;
            fiveOrder.buyPrice02 = (float) buyData.get(1).price;
            fiveOrder.buyPrice03 = (float) buyData.get(2).price;
            fiveOrder.buyPrice04 = (float) buyData.get(3).price;
            fiveOrder.buyPrice05 = (float) buyData.get(4).price;

            fiveOrder.buyVolume01 = buyData.get(0).volume;
            fiveOrder.buyVolume02 = buyData.get(1).volume;
            fiveOrder.buyVolume03 = buyData.get(2).volume;
            fiveOrder.buyVolume04 = buyData.get(3).volume;
            fiveOrder.buyVolume05 = buyData.get(4).volume;
        }
        if (sellData != null && sellData.size() >= 5) {
            fiveOrder.sellPrice01 = (float) sellData.get(0).price;
            fiveOrder.sellPrice02 = (float) sellData.get(1).price;
            fiveOrder.sellPrice03 = (float) sellData.get(2).price;
            fiveOrder.sellPrice04 = (float) sellData.get(3).price;
            fiveOrder.sellPrice05 = (float) sellData.get(4).price;

            fiveOrder.sellVolume01 = sellData.get(0).volume;
            fiveOrder.sellVolume02 = sellData.get(1).volume;
            fiveOrder.sellVolume03 = sellData.get(2).volume;
            fiveOrder.sellVolume04 = sellData.get(3).volume;
            fiveOrder.sellVolume05 = sellData.get(4).volume;
        }
        return fiveOrder;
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
