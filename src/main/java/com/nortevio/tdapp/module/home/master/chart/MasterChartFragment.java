/*
 * Shows the master chart screen for one instrument. It reads the instrument and market ids from
 * its arguments, builds a ChartMasterPresenter on a ChartMasterModel, and requests tab data the
 * first time it becomes visible. A sort selector with time and master options drives later
 * requests: picking a different sort type updates the label and reloads. The presenter's
 * showMasterTab callback hides the loading view and stores the tab data, which the all-masters
 * link reads for its web view URL. Login status events on the default EventBus trigger a reload
 * after the first load.
 */
package com.nortevio.tdapp.module.home.master.chart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.home.master.chart.data.ChartMasterTabData;
import com.nortevio.tdapp.module.webview.WebViewActivityUtil;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.nortevio.tdapp.support.widgets.YtxLoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.belromex.tinker.app.AppContextHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class MasterChartFragment extends com.quarinex.appframework.BaseMvpFragment implements MasterChartView, View.OnClickListener {
    private static final String KEY_INSTRUMENT_ID = "key_instrument_id";
    private static final String KEY_MARKET_ID = "key_market_id";
    RecyclerView recyclerView;
    ViewGroup rootView;
    BaseQuickAdapter adapter;
    String instrumentId;
    String marketId;

    /**
     * Holds the latest tab data from showMasterTab. It is null before the first response and after
     * a failed request, and in both cases the all-masters link does nothing.
     */
    ChartMasterTabData tabData;

    private TextView sortTypeText;
    private TextView sortTimeText;
    private TextView sortMasterText;
    private ImageView arrowView;
    /**
     * The current sort, sent with every request. It starts as TIME and is also read by
     * SignalChartAdapter to choose time labels and header grouping.
     */
    private SortType sortType = SortType.TIME;
    private View errorView;
    private View emptyView;

    YtxLoadingView loadingView;
    private TextView allMasterText;

    @Override
    public FragmentPresenter createPresenter() {
        return newPresenter();
    }

    public static MasterChartFragment newInstance(String instrumentId, String marketId) {
        Bundle args = new Bundle();
        args.putString(KEY_INSTRUMENT_ID, instrumentId);
        args.putString(KEY_MARKET_ID, marketId);
        MasterChartFragment fragment = new MasterChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so login events can arrive
        // after the view is gone; onLogout checks getView() for that case.
        EventBus.getDefault().register(this);
        // Arguments set by newInstance take precedence. The state written in onSaveInstanceState
        // is read only when the fragment has no arguments.
        Bundle args = savedInstanceState;
        if (getArguments() != null) {
            args = getArguments();
        }
        instrumentId = args.getString(KEY_INSTRUMENT_ID);
        marketId = args.getString(KEY_MARKET_ID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_INSTRUMENT_ID, instrumentId);
        outState.putString(KEY_MARKET_ID, marketId);
    }

    public ChartMasterPresenter newPresenter() {
        return new ChartMasterPresenter(new ChartMasterModel(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_chart_master, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.content_rv);
        loadingView = (YtxLoadingView) rootView.findViewById(R.id.loading_view);
        allMasterText = (TextView) rootView.findViewById(R.id.tv_master_all);
        allMasterText.setOnClickListener(this);
        bindViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContextHolder.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        return rootView;
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Passing the RecyclerView's parent with attachToRoot false only gives the inflated views
        // layout parameters; neither view is added to the hierarchy here.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.view_trade_error, (ViewGroup) recyclerView.getParent(), false);
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_trade_empty, (ViewGroup) recyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_content)).setText("暂无数据");
        ((TextView) emptyView.findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.white));

        // This is the only load not triggered by a sort change or a login event, so nothing is
        // requested while the fragment has never been visible.
        requestData();
    }

    private void setupAdapter() {
        // SignalChartAdapter reads this fragment's sort type while binding, which is why the
        // fragment itself is passed in.
        adapter = new SignalChartAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFirstUserInvisible() {
        super.onFirstUserInvisible();
    }

    private void requestData() {
        // The loading view stays visible until showMasterTab calls showContent, which the
        // presenter does on both success and failure. Only the instrument id is sent, as the trade
        // code.
        loadingView.setVisibility(View.VISIBLE);
        ((ChartMasterPresenter) presenter).loadChartTab(sortType, instrumentId);
    }

    protected void bindViews() {
        sortTypeText = (TextView) rootView.findViewById(R.id.tv_sort_type);
        sortTimeText = (TextView) rootView.findViewById(R.id.tv_sort_time);
        sortMasterText = (TextView) rootView.findViewById(R.id.tv_sort_master);
        arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);


        sortTypeText.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        sortTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setSortType(SortType.TIME);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        sortMasterText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setSortType(SortType.MASTER);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Every pick closes the option list and resets the arrow, but a reload happens only when the
     * type actually changes. With TIME active, choosing TIME just collapses the menu.
     */
    protected void setSortType(SortType type) {
        sortTimeText.setVisibility(View.GONE);
        sortMasterText.setVisibility(View.GONE);

        arrowView.setImageResource(R.drawable.ic_arrow_down);

        if (sortType == type) return;

        sortType = type;
        sortTypeText.setText(sortType.getText());
        requestData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The NBS enter and exit calls bracket the handler body, and the Sensors call records the
        // click afterwards, the same pattern as the anonymous listeners above.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_sort_type:
            case R.id.iv_arrow:
                toggleSortOptions();
                break;
            case R.id.tv_master_all://高手推荐全部
                // Opens the full ranking only after a response with a non-empty webviewUrl has
                // arrived. Before loading, or after a failure, tabData is null and the tap is
                // ignored.
                if (tabData != null && !TextUtils.isEmpty(tabData.webviewUrl)) {
                    startActivity(WebViewActivityUtil.urlWithTitleIntent(getActivity(), tabData.webviewUrl, "高手榜单"));
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toggleSortOptions() {
        int expanded;
        // The visibility of the time option is the only open/closed state. Both options and the
        // arrow icon are flipped together here so they stay in step.
        if (sortTimeText.getVisibility() == View.VISIBLE) {
            expanded = View.GONE;
            arrowView.setImageResource(R.drawable.ic_arrow_down);
        } else {
            expanded = View.VISIBLE;
            arrowView.setImageResource(R.drawable.ic_arrow_up);
        }

        sortTimeText.setVisibility(expanded);
        sortMasterText.setVisibility(expanded);
    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * Every login status change reaches this handler, not only logouts, because it subscribes to
     * LoginStatusChangedEvent as a whole.
     */
    @Subscribe
    public void onLogout(LoginStatusChangedEvent event) {
        adapter = null;
        // Before the first visible load (which requests anyway) or without a view, nothing is sent.
        if (emptyView == null || getView() == null) return;
        requestData();
    }

    @Override
    public void showMasterTab(ChartMasterTabData tabData) {
        // showContent runs before the data is stored, so the loading view is cleared even when
        // tabData is null.
        loadingView.showContent();
        this.tabData = tabData;
        onDataLoaded();
    }

    /**
     * An empty hook run after each showMasterTab; subclasses can override it to react to new
     * tabData.
     */
    protected void onDataLoaded() {
    }
}
