/*
 * Drives a quote chart for one category id. Arguments or saved state supply the category, line
 * type and stop flag. onViewCreated then builds the time axis and binds the ChartQuoteDataProvider
 * that getInstance returns for that category. start and stop begin and end the provider's
 * scheduled loading for the current line type. Results come back through the DataProviderListener
 * callbacks, which drop data for another category or line type and hand the rest to the subclass's
 * updateChart. Progress and network-reminder views are made lazily from subclass hooks and toggled
 * on the UI thread. Builder packs market and security id into the arguments before the fragment is
 * attached.
 */
package com.nortevio.chart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.nortevio.chart.data.Category;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.dataProvider.ChartQuoteDataProvider;
import com.nortevio.chart.dataProvider.DataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.model.AverageQuoteData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.rxSupport.WeakConsumer;
import com.nortevio.chart.service.BaseQuoteService;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.quarinex.appframework.BaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

public abstract class BaseChartFragment extends BaseFragment implements DataProvider.DataProviderListener {
    /**
     * These keys serve both the arguments written by Builder and the saved state, so initData can
     * read either source the same way.
     */
    private final static String STATE_IS_STOP = "state_is_stop";
    private final static String STATE_CATEGORY_ID = "category_id";
    private final static String STATE_LINE_TYPE = "state_line_type";

    /**
     * The hex hash is appended to the runtime subclass name, so two chart fragments of the same
     * class log under different tags.
     */
    protected final String TAG = getClass().getSimpleName() + Integer.toHexString(hashCode());
    protected String categoryId;//设置品种
    protected LineType currentLineType = LineType.avg;
    private View progressBar;
    private View netRemindView;

    private ChartQuoteDataProvider chartQuoteDataProvider;
    //平均线数据是否设置
    private boolean averageDataSetted = false;
    /**
     * Starts true, so onStart only loads data when the arguments or saved state carried false.
     */
    private boolean isStop = true;

    protected abstract void updateAvgChartView();

    //更新主图
    protected abstract void updateChart(List<QuoteData> datas, String categoryId, LineType lineType, QueryType queryType);

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }

    public boolean isStop() {
        return isStop;
    }

    protected void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    protected void setLineType(String lineTypeValue) {
        this.currentLineType = LineType.fromValue(lineTypeValue);
    }

    protected QuoteDataProvider getQuoteDataProvider() {
        return chartQuoteDataProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Saved state wins over arguments, which are read only on first creation. The category id is
     * always read and is null when absent. The line type is read only when its key exists, so the
     * avg default survives otherwise. The stop flag defaults to true.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            setCategoryId(savedInstanceState.getString(STATE_CATEGORY_ID));
            if (savedInstanceState.containsKey(STATE_LINE_TYPE)) {
                setLineType(savedInstanceState.getString(STATE_LINE_TYPE));
            }
            setIsStop(savedInstanceState.getBoolean(STATE_IS_STOP, true));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CATEGORY_ID, categoryId);
        // The line type is stored by its value string so that setLineType can rebuild it through
        // LineType.fromValue on restore.
        outState.putString(STATE_LINE_TYPE, currentLineType.value);
        outState.putBoolean(STATE_IS_STOP, isStop);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs onViewCreated to have run first, because chartQuoteDataProvider is only assigned
     * there. Since this sets isStop to true and onStop calls it, a later onStart does not restart
     * loading by itself.
     */
    public final void stop() {
        chartQuoteDataProvider.stopSchedule(currentLineType);
        setIsStop(true);
        afterStop();
    }

    protected void afterStop() { }

    /**
     * The progress view is made once per view hierarchy and given the theme background.
     * onDestroyView clears the field so the next view builds its own.
     */
    private void initProgressContainer() {
        if (progressBar != null) {
            return;
        }
        progressBar = getProgressView();
        int color = ThemeConfig.themeConfig.common.background;
        progressBar.setBackgroundColor(color);
    }

    /**
     * The reminder view is built once per view hierarchy and themed with its own background and
     * image. Tapping it retries the load through fetchNormal.
     */
    private void initNetRemindView() {
        if (netRemindView != null) {
            return;
        }
        netRemindView = getNetRemindView();
        ThemeConfig.Common common = ThemeConfig.themeConfig.common;
        netRemindView.setBackgroundColor(common.net_remind_background);
        ImageView ivNetRemind = netRemindView.findViewById(R.id.iv_net_remind);
        ivNetRemind.setImageDrawable(getResources().getDrawable(common.net_remind_image));
        netRemindView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The analytics enter and exit hooks bracket the retry, and the click is then
                // reported to the tracking helper.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                fetchNormal();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected abstract View getNetRemindView();

    protected abstract View getProgressView();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The axis must exist before any fetch, because fetchNormal skips non-kline loads when
        // TimerAxis has no axis for the category.
        setTimerAxis();

        // The provider is looked up by categoryId, so initData must already have set it in
        // onCreate.
        chartQuoteDataProvider = ChartQuoteDataProvider.getInstance(categoryId);
        chartQuoteDataProvider.setDataProviderListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isStop()) {
            start();
        }
    }

    /**
     * beforeStart runs first so a subclass can change currentLineType before fetchNormal reads it.
     * isStop is cleared last, so afterStart still sees the earlier value.
     */
    public final void start() {
        beforeStart();
        if (needFetchNormal()) {
            YtxLog.debugWithTag(TAG, String.format("===fetchNormal from start, categoryId:%s, lineType:%s",
                    categoryId, currentLineType.value));
            fetchNormal();
        }
        afterStart();
        setIsStop(false);
    }

    /**
     * start时是否请求数据
     */
    protected boolean needFetchNormal() {
        return true;
    }

    protected abstract void afterStart();

    protected void beforeStart() { }

    @Override
    public void onStop() {
        super.onStop();
        stop();
    }

    /**
     * The cached views are cleared because they belong to the destroyed hierarchy. Otherwise
     * showProgress would keep touching stale views instead of inflating new ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressBar = null;
        netRemindView = null;
        BaseQuoteService.getInstance().destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Merges pushed data for a market and security pair into the provider. Empty lists and other
     * categories are ignored. On success, on a computation thread, the chart redraws with FUTURE
     * only if the line type has not changed. WeakConsumer keeps the fragment weakly, so getTarget
     * can return null once it is gone.
     */
    public void setFutureData(String market, String securityCode, final LineType lineType, List<QuoteData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        final String categoryId = Category.formatCategoryIdFrom(market, securityCode);
        String currentCategoryId = this.categoryId;
        if (!currentCategoryId.equals(categoryId)) {
            return;
        }
        chartQuoteDataProvider.fixAndAppendData(lineType, categoryId, data)
                .observeOn(Schedulers.computation())
                .subscribe(new WeakConsumer<BaseChartFragment, Boolean>(this) {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        if (!success) {
                            return;
                        }
                        BaseChartFragment fragment = getTarget();
                        if (fragment == null) {
                            return;
                        }

                        LineType currentLineType = fragment.currentLineType;
                        if (currentLineType == lineType) {
                            // Null is passed as the data, so the subclass must read the merged
                            // quotes from the provider itself.
                            fragment.updateChart(null, categoryId, lineType, QueryType.FUTURE);
                        }
                    }
                });
    }

    /**
     * A new trade date always rebuilds the time axis. A refetch follows only for a running chart
     * on a non-kline line type, since k-line data does not use this axis.
     */
    public void notifyTradeDateChanged() {
        YtxLog.debugWithTag(TAG, String.format("===notifyTradeDateChanged, categoryId:%s, tradeDate:%s",
                categoryId, CategoryProvider.getCategory(categoryId).getTradeTime().getTradeDate().toString()));
        setTimerAxis();
        if (isStop() || LineType.isKlineType(currentLineType)) {
            return;
        }
        fetchNormal();
    }

    protected void setTimerAxis() {
        Category category = CategoryProvider.getCategory(categoryId);
        TimerAxis.build(categoryId, category.getTradeTime());
    }

    /**
     * Results pass four filters in turn: matching category, matching line type, a non-empty list
     * for FUTURE queries, and a ready fragment. Only then is the chart drawn and the progress and
     * reminder views hidden.
     */
    @Override
    public void onReceiverData(List<QuoteData> datas, String categoryId, LineType lineType, QueryType queryType) {
        String currentCategoryId = this.categoryId;
        if (!currentCategoryId.equals(categoryId)) {
            return;
        }

        LineType currentLineType = this.currentLineType;
        if (currentLineType != lineType) {
            return;
        }

        if (queryType == QueryType.FUTURE && (datas == null || datas.isEmpty())) {
            return;
        }

        if (!isReady()) {
            return;
        }

        // The average line is seeded once per fragment instance from the first avg result, using
        // ChartUtil.computeAveragePrice. Later avg results do not recompute it.
        if (lineType == LineType.avg && !averageDataSetted) {
            AverageQuoteData avgData = new AverageQuoteData();
            avgData.setCategoryId(categoryId);
            avgData.setData(ChartUtil.computeAveragePrice(datas));
            this.setAverageData(avgData);
            averageDataSetted = true;
        }

        //update chart
        updateChart(datas, categoryId, lineType, queryType);
        showContent();
    }

    /**
     * For a non-kline type with no time axis this returns without showing progress or loading.
     * Otherwise it shows progress, loads one NORMAL query and starts the provider's schedule for
     * the same line type.
     */
    protected void fetchNormal() {
        TimerAxis timerAxis = TimerAxis.getTimerAxis(categoryId);
        if (!LineType.isKlineType(currentLineType) && timerAxis == null) {
            return;
        }
        showProgress();
        chartQuoteDataProvider.loadData(currentLineType, QueryType.NORMAL);
        chartQuoteDataProvider.startSchedule(currentLineType);
    }

    protected void stopSchedule(LineType lineType) {
        chartQuoteDataProvider.stopSchedule(lineType);
    }

    /**
     * Readiness is checked before posting and again inside the runnable, because the fragment may
     * detach before the UI thread runs it.
     */
    private void showContent() {
        if (!isReady()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    return;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (netRemindView != null) {
                    netRemindView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showNetRemindView() {
        if (!isReady()) {
            return;
        }
    }

    /**
     * The first call creates both lazy views, so the fragment's view must exist, since the getters
     * search getView. The reminder is then hidden and the progress view shown.
     */
    protected void showProgress() {
        if (!isReady()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    return;
                }
                initNetRemindView();
                initProgressContainer();
                netRemindView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * This does nothing when the progress view was never created, for example when an error
     * arrives before any fetch.
     */
    private void hideProgress() {
        if (!isReady()) {
            return;
        }
        if (progressBar == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onError(RetrofitException e, String categoryId, LineType lineType, QueryType queryType) {
        View view = getView();
        if (view == null) {
            return;
        }
        hideProgress();
        if (e.getCause() != null && e.getCause() instanceof IOException) {
            showToast();
        }

        if (queryType == QueryType.NORMAL) {
            showNetRemindView();
        }
    }

    private void showToast() {
        // The toast is posted to the view's queue and checks readiness again when it runs, because
        // the fragment may detach in between.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    return;
                }
                Toast.makeText(getActivity(), "网络较慢，请稍候...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ready means a non-empty category, an added fragment and a live, non-finishing activity.
     * Every false result logs a warning.
     */
    protected boolean isReady() {
        boolean ready = (!TextUtils.isEmpty(categoryId) && isAdded()
                && getActivity() != null && !getActivity().isFinishing());
        if (!ready) {
            YtxLog.warnWithTag(TAG, "===isReady false, activity attached: false");
        }
        return ready;
    }

    /**
     * Ignores null data and data for another category. After the provider stores it, on a
     * computation thread, the average view redraws only for a running non-kline chart.
     */
    public void setAverageData(AverageQuoteData data) {
        if (data == null) {
            return;
        }
        if (!data.getCategoryId().equals(categoryId)) {
            return;
        }
        chartQuoteDataProvider.setAverageData(data).observeOn(Schedulers.computation())
                .subscribe(new WeakConsumer<BaseChartFragment, Boolean>(this) {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        if (!success) {
                            return;
                        }
                        BaseChartFragment fragment = getTarget();
                        if (fragment == null) {
                            return;
                        }
                        if (!LineType.isKlineType(fragment.currentLineType) && !fragment.isStop()) {
                            fragment.updateAvgChartView();
                        }

                    }
                });
    }

    /**
     * Same flow as setAverageData, but the provider appends the data to the stored average series
     * instead of replacing it.
     */
    public void appendAverageData(AverageQuoteData data) {
        if (data == null) {
            return;
        }
        if (!data.getCategoryId().equals(categoryId)) {
            return;
        }
        chartQuoteDataProvider.appendAverageData(data).observeOn(Schedulers.computation())
                .subscribe(new WeakConsumer<BaseChartFragment, Boolean>(this) {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        if (!success) {
                            return;
                        }
                        BaseChartFragment fragment = getTarget();
                        if (fragment == null) {
                            return;
                        }
                        if (!LineType.isKlineType(fragment.currentLineType) && !fragment.isStop()) {
                            fragment.updateAvgChartView();
                        }
                    }
                });
    }

    /**
     * Collects market and security id and combines them into the category id at build time. The
     * stop flag is written only if stop() is called, otherwise initData's default of true applies.
     */
    public static class Builder<T extends BaseChartFragment> {
        private T fragment;
        private String market;
        private String securityId;
        private Bundle bundle;

        public Builder(T fragment) {
            this.fragment = fragment;
            bundle = new Bundle();
        }

        public Builder market(String market) {
            this.market = market;
            return this;
        }

        public Builder securityId(String securityId) {
            this.securityId = securityId;
            return this;
        }

        public Builder stop(boolean isStop) {
            bundle.putBoolean(STATE_IS_STOP, isStop);
            return this;
        }

        /**
         * setArguments has to happen before the fragment is added. The category id comes from
         * Category.formatCategoryIdFrom even if market or securityId was never set.
         */
        public T build() {
            String categoryId = Category.formatCategoryIdFrom(market, securityId);
            bundle.putString(STATE_CATEGORY_ID, categoryId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
