/*
 * Lists one market's contracts and keeps live quote subscriptions only for the rows on screen.
 * When the page becomes visible it registers with ContractMessageCenter and runs fetchContracts on
 * an IO thread. After the rows are shown, or 200 ms after scrolling stops, it swaps the old
 * subscriptions for the visible rows. The pendingSubscribe flag is shared by the scroll and touch
 * listeners, the delayed runnables and the quote callbacks: while it is false, delayed subscribes
 * are skipped and incoming updates are ignored. Hiding the page clears the flag, drops all
 * subscriptions and removes the listener. Subclasses change fetchContracts, onContractsLoaded and
 * refreshOnLogin.
 */
package com.nortevio.tdapp.module.contract.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractMessageCenter;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.quotation.ContractVO;
import com.nortevio.quotation.QuoteCmd;
import com.nortevio.quotation.SocketEvent;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.AddContractActivity;
import com.nortevio.tdapp.module.contract.optional.ContractVoUtil;
import com.nortevio.tdapp.module.quote.QuoteFacade;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.quarinex.Contract.event.FetchContractEvent;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.appframework.LazyFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;
import com.soltetec.superstar.statistics.EventBuilder;
import com.soltetec.superstar.statistics.StatisticsAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.ProgressContent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import quote.Service;

public class ContractListFragment2 extends LazyFragment implements ContractMessageCenter.ContractMessageListener
        , ProgressContent.OnProgressItemClickListener {
    public RecyclerView recyclerView;
    public ProgressContent progressContent;
    public InstrumentQuoteAdapter adapter;

    /**
     * marketId value for which setupAddButton shows the add button.
     */
    public final static String customInstrumentType = "custom_instrument";
    protected final static String marketIdKey = "bundle_market_id";
    private static final String LOG_TAG = "CommonListFragment";
    private TextView addButton;
    private View loadingView;
    private String marketId;
    private View rootView;

    /**
     * Contracts that currently have DYNA_DATA and STATISTIC subscriptions turned on.
     * unSubscribeAllInstruments turns these off and empties the list, and
     * subscribeVisibleInstruments replaces it.
     */
    private List<ContractVO> subscribedContracts = new ArrayList<>();//已经订阅的item列表
    /**
     * Set true by loadData and when scrolling goes idle; set false on drag, touch move, hiding or
     * disablePendingSubscribe. It gates both the delayed subscribe and refreshItem from quote
     * callbacks.
     */
    private boolean pendingSubscribe = false;//当前是否有Contract动态行情相关的等待处理事件
    /**
     * Lets onFetchContract reload only while the page is shown.
     */
    private boolean userVisible = false;

    /**
     * setupView reads the market id back from these arguments.
     */
    public static ContractListFragment2 newInstance(String marketId) {
        ContractListFragment2 fragment = new ContractListFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(marketIdKey, marketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contract_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
        rootView = view;
        // Guarded because EventBus rejects a second registration of the same subscriber, and
        // unregistering happens only in onDestroy, so a recreated view finds it already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (UserHelper.getInstance().isAuthenticated()) {
            refreshOnLogin();//已登录，进行自选品种同步
        }
    }

    /**
     * No-op hook; UserContractListFragment overrides it to sync and reload.
     */
    public void refreshOnLogin() {

    }

    /**
     * The listener is added before loadData so quote callbacks are already wired when the delayed
     * subscribe runs. The add button is looked up and its click listener reset on every visible
     * transition.
     */
    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        YtxLog.debugWithTag(LOG_TAG, "onUserVisible");
        userVisible = true;
        ContractMessageCenter.getInstance().addListener(this);
        loadData();
        setupAddButton(rootView);
    }

    /**
     * The flag is cleared before unsubscribing so a runnable already posted from a scroll or load
     * does not resubscribe after the page is hidden.
     */
    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        YtxLog.debugWithTag(LOG_TAG, "onUserInvisible");
        userVisible = false;
        //页面停止滑动，并取消此前的订阅
        pendingSubscribe = false;
        unSubscribeAllInstruments();
        ContractMessageCenter.getInstance().removeListener(this);
    }

    public void setupView(View view) {
        YtxLog.debugWithTag(LOG_TAG, "setupView");

        loadingView = view.findViewById(R.id.loading_view);
        // Market id stored by newInstance; fetchContracts and setupAddButton use it.
        marketId = getArguments().getString(marketIdKey);
        adapter = new InstrumentQuoteAdapter(getActivity());

        progressContent = (ProgressContent) view.findViewById(com.soltetec.venus.R.id.progress_content);
        progressContent.setProgressItemClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(com.alrevel.common.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); //禁用item动画效果
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Waits 200 ms before subscribing; if a drag or touch move clears the flag
                    // inside that window, the run is skipped. For example, a fling stops and the
                    // user touches again 100 ms later, so no subscribe happens for that stop.
                    case RecyclerView.SCROLL_STATE_IDLE://空闲状态
                        pendingSubscribe = true;
                        // The Handler is bound to the calling thread's looper, which is the main
                        // thread in a scroll callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pendingSubscribe) {
                                    subscribeVisibleInstruments();
                                }
                            }
                        }, 200);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        pendingSubscribe = false;
                        break;
                    // Settling leaves the flag as it is; only idle or dragging change it.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch moves also clear the flag, covering movement before the scroll state turns
                // to dragging.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    YtxLog.debugWithTag(LOG_TAG, "ACTION_MOVE");
                    pendingSubscribe = false;
                }
                // Returning false lets the RecyclerView still handle the touch and scroll.
                return false;
            }
        });
    }

    /**
     * Sets the flag so the subscribe queued by showContracts runs unless the user scrolls first.
     * fetchContracts runs on an IO thread and the result is handled on the main thread.
     */
    public void loadData() {
        YtxLog.debugWithTag(LOG_TAG, "updateAdapterData");
        loadingView.setVisibility(View.VISIBLE);//显示loading
        pendingSubscribe = true;
        Observable.create(e -> emitContracts(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contractDatas -> showContracts(contractDatas));
    }

    /**
     * Emits the single list built by fetchContracts on the IO thread.
     */
    private void emitContracts(ObservableEmitter e) throws Exception {
        e.onNext(fetchContracts());
    }

    /**
     * The Observable is raw, so the value arrives as Object and is cast back to the list type.
     */
    private void showContracts(Object contractDatas) throws Exception {
        //隐藏loading
        loadingView.setVisibility(View.GONE);
        adapter.setNewData((List<ContractCodeData>) contractDatas);
        onContractsLoaded((List<ContractCodeData>)contractDatas);
        // The 200 ms delay gives the RecyclerView time to lay out the new rows before the visible
        // positions are read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingSubscribe) {
                    subscribeVisibleInstruments();
                }
            }
        }, 200);
    }

    public void onContractsLoaded(List<ContractCodeData> contractDatas) {

    }

    /**
     * Base source: the DAO's contracts for this market, copied into a new list. Called on an IO
     * thread.
     */
    protected List<ContractCodeData> fetchContracts(){
        List<ContractCodeData> contracts = new ArrayList<>();
        contracts.addAll(ContractDao.getInstance().getContractListByMarket(marketId));
        return contracts;
    }

    /**
     * Empty-state click hook; UserContractListFragment overrides it.
     */
    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {

    }

    /**
     * Reads the visible positions, clamps the last to the final adapter index, drops old
     * subscriptions, then subscribes the new rows. Example: positions 3 to 12 with 10 items clamp
     * to 3 to 9, giving seven contracts.
     */
    public void subscribeVisibleInstruments() {
        YtxLog.debugWithTag(LOG_TAG, "subscribeVisibleInstruments");
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        lastVisibleItem = (lastVisibleItem >= adapter.getItemCount()) ? adapter.getItemCount() - 1 : lastVisibleItem;

        YtxLog.debugWithTag(LOG_TAG, "subscribeVisibleInstruments:\t" + "firstVisibleItem:" + firstVisibleItem
                + "\tlastVisibleItem:" + lastVisibleItem);

        List<ContractCodeData> visibleContracts = getContractsInRange(firstVisibleItem, lastVisibleItem);
        // Must run before subscribedContracts is reassigned, because it unsubscribes from the old
        // list.
        unSubscribeAllInstruments();
        subscribedContracts = ContractVoUtil.toContractVOs(visibleContracts);
        // No visible rows (first position -1) means the old subscriptions are dropped and nothing
        // new is requested.
        if (subscribedContracts.isEmpty()) {
            return;
        }
        //订阅可见合约的动态行情
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.DYNA_DATA, Service.SubType.SubOn, subscribedContracts, null, 0L, 0L);
        //订阅筛选后合约的统计数据
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubNone,
                ContractVoUtil.filterTradingContracts(visibleContracts), null, 0L, Long.MAX_VALUE);
        //订阅可见合约的统计数据
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubOn, subscribedContracts, null, 0L, 0L);
    }

    /**
     * No-op when nothing is subscribed. Otherwise it sends SubOff for both commands, then empties
     * the list so a repeated call sends nothing.
     */
    public void unSubscribeAllInstruments() {
        YtxLog.debugWithTag(LOG_TAG, "unSubscribeAllInstruments");
        if (subscribedContracts.isEmpty()) {
            return;
        }
        //取消之前订阅过的此页面产品线的动态行情
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.DYNA_DATA, Service.SubType.SubOff, subscribedContracts, null, 0L, 0L);
        //取消之前订阅过的此页面产品线的统计行情
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubOff, subscribedContracts, null, 0L, 0L);
        subscribedContracts.clear();
    }

    /**
     * Inclusive range of adapter items. A negative first position, which is what
     * LinearLayoutManager reports when nothing is visible, gives an empty list. The caller clamps
     * the upper bound.
     */
    public List<ContractCodeData> getContractsInRange(int firstVisibleItem, int lastVisibleItem) {
        List<ContractCodeData> contractCodeDatas = new ArrayList<>();
        if (firstVisibleItem < 0) {
            return new ArrayList<>();
        }
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            contractCodeDatas.add(adapter.getItem(i));
        }
        return contractCodeDatas;
    }

    public void setupAddButton(View rootView) {
        addButton = (TextView) rootView.findViewById(R.id.quote_text_add);
        if (customInstrumentType.equals(marketId)) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Logged-out users are sent to one-click login and tracked as "notlog". The add
                // screen is not opened.
                if (!UserHelper.getInstance().isAuthenticated()) {//未登录
                    OneClickLoginManager.getInstance().oneKeyLogin(getActivity());
                    StatisticsAgent.trackEventWithData("quotation_list_optiona_add", new EventBuilder().put("user_type", "notlog").build());
                    AnalyticsEvents.trackUserLogin("optiona_market_add");
                    // The instrumentation exit calls are repeated before the early return so each
                    // enter is paired with an exit.
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                StatisticsAgent.trackEventWithData("quotation_list_optiona_add", new EventBuilder().put("user_type", "log").build());
                startActivity(new Intent(getActivity(), AddContractActivity.class));
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A FetchContractEvent reloads the list while the page is user-visible; otherwise the next
     * onUserVisible reloads it.
     */
    @Subscribe
    public void onFetchContract(FetchContractEvent event) {
        if (userVisible) {
            loadData();
        }
    }

    /**
     * Only DYNA_DATA events refresh a row. All events are ignored while the flag is false, for
     * example while dragging or after the page is hidden.
     */
    @Override
    public void onReceiveSocketEvent(SocketEvent.SocketContent events) {
        YtxLog.debugWithTag(LOG_TAG, "onReceiveSocketEvent");
        if (!pendingSubscribe) {
            return;
        }
        if (events.cmd == QuoteCmd.DYNA_DATA) {
            refreshItem(events.instrument);
        }
    }

    /**
     * Refreshes the row by instrument id; the market argument is not used.
     */
    @Override
    public void onStatisticsDataChanged(String market, String instrumentId, ContractStatistics data) {
        YtxLog.debugWithTag(LOG_TAG, "onStatisticsDataChanged");
        if (!pendingSubscribe) {
            return;
        }
        refreshItem(instrumentId);
    }

    public void refreshItem(String instrument) {
        YtxLog.debugWithTag(LOG_TAG, "refreshAdapter");
        if (adapter != null) {
            adapter.updateInstrument(instrument);
        }
    }

    public void notifyAdapterChanged() {
        YtxLog.debugWithTag(LOG_TAG, "notifyDataSetChanged");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the adapter between percent and absolute change display and redraws every row.
     */
    public void resetAdapter() {
        if (adapter != null) {
            adapter.toggleShowPercent();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's show-percent state, not whether it has items. Returns true before
     * setupView creates the adapter.
     */
    public boolean isAdapterEmpty() {
        if (adapter != null) {
            return adapter.isShowPercent();
        }
        return true;
    }

    /**
     * Lets callers stop a queued subscribe and make quote callbacks ignored until the next load or
     * idle scroll.
     */
    public void disablePendingSubscribe() {
        pendingSubscribe = false;
    }

    /**
     * Stops the adapter's gradient effect and ends EventBus delivery for this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopGradient();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
