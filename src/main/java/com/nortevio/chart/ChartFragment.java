/*
 * Shows one chart of market quotes at a time: an average-price chart with a volume chart and an
 * optional five-order/tick-detail panel, or a kline chart with a main and a sub index chart. Each
 * chart group is inflated from its ViewStub the first time its line type is shown. The line type
 * and index choices are shared through ChartStateSyncManager: beforeStart reads the shared line
 * type, needFetchNormal either switches the tab or shows the matching chart, and afterStart
 * applies the shared or restored index types. The base class's updateChart sends fresh data to the
 * chart of the current line type. Gesture, tab and index callbacks update the adapters, persist
 * index settings and are forwarded to OnChartListener.
 */
package com.nortevio.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.index.IndexConfig;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.listener.AvgChartGestureListener;
import com.nortevio.chart.listener.IChartGestureAction;
import com.nortevio.chart.listener.IHighLightListener;
import com.nortevio.chart.listener.KlineChartGestureListener;
import com.nortevio.chart.listener.OnChartListener;
import com.nortevio.chart.listener.OnExtInfoListener;
import com.nortevio.chart.listener.OnIndexChangedListener;
import com.nortevio.chart.listener.OnLineTypeChangeListener;
import com.nortevio.chart.listener.OnOrientationChangeListener;
import com.nortevio.chart.model.FiveOrderForChart;
import com.nortevio.chart.model.LineSignalData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TickDetailForChart;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.renderer.LineSignalRender;
import com.nortevio.chart.rxSupport.WeakConsumer;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.util.PreferencesUtil;
import com.nortevio.chart.view.AvgChartView;
import com.nortevio.chart.view.AvgVolumeChartView;
import com.nortevio.chart.view.ChartLabelView;
import com.nortevio.chart.view.FiveOrderView;
import com.nortevio.chart.view.IndexChartView;
import com.nortevio.chart.view.KlineChartView;
import com.nortevio.chart.view.TickDetailView;
import com.nortevio.chart.view.adapter.AvgChartAdapter;
import com.nortevio.chart.view.adapter.AvgVolumeChartAdapter;
import com.nortevio.chart.view.adapter.MainKlineChartAdapter;
import com.nortevio.chart.view.adapter.SubKlineChartAdapter;
import com.nortevio.chart.widget.indexSetting.AddOrSubtractButtonLayout;
import com.nortevio.chart.widget.indexSetting.IIndexSetting;
import com.nortevio.chart.widget.indexSetting.IIndexTabContainer;
import com.nortevio.chart.widget.indexSetting.IndexTabContainer;
import com.nortevio.chart.widget.indexSetting.VerticalIndexTabContainer;
import com.nortevio.chart.widget.indexSetting.listenter.IndexSettingListener;
import com.nortevio.chart.widget.newLineType.LineTypeTabContainer;
import com.nortevio.logutil.YtxLog;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.material.tabs.TabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own gesture listeners, index tab containers, line type tab
 * container and signal renderer, so most callbacks below compare the source view or line type
 * against the fragment's current state before acting.
 */
public class ChartFragment extends BaseChartFragment
        implements IChartGestureAction, IHighLightListener, KlineChartGestureListener.OnPagingListener, OnIndexChangedListener,
        OnLineTypeChangeListener, LineSignalRender.OnSignalClickedListener, IndexSettingListener {
    /**
     * Bundle keys for the kline main and sub index types; they are written in onSaveInstanceState
     * and read back in restoreState.
     */
    private static final String STATE_KEY_MAIN_INDEX = "state_key_main_index";
    private static final String STATE_KEY_SUB_INDEX = "state_key_sub_index";

    /**
     * Read when the average-price group is inflated, to show or hide the ext-info panel and volume
     * chart, and checked on each five-order or tick-detail update. Set it before the first
     * average-price line type is shown, or the panel visibility will not follow it.
     */
    private boolean isShowExtInfo;
    private OnChartListener onChartListener;
    private OnExtInfoListener onExtInfoListener;
    private OnOrientationChangeListener onOrientationChangeListener;
    /**
     * One instance drives both the main and sub kline views, so both share its start and end
     * indices and scroll together.
     */
    private KlineChartGestureListener gestureListener;
    /**
     * Shared by the average-price chart and its volume chart in the same way.
     */
    private AvgChartGestureListener avgChartGestureListener;
    /**
     * Kept here and only pushed to the average-price chart inside forceUpdateAvgChartView.
     */
    private List<LineSignalData> lineSignalData;
    /**
     * Last tick list passed to updateTickDetail, stored only while the tick view exists.
     */
    private List<TickDetailForChart> tickDetailData;
    /**
     * Shared by the main kline view and the average-price view; onLineTypeChanged hides it for
     * average line types.
     */
    private ChartLabelView chartLabelView;

    // klineChartContainer
    private ViewGroup klineChartContainer;
    /**
     * mainKlineIndexTabContainer is not a separate view: setupIndexContainer points it at the
     * horizontal container in portrait and at the vertical one in landscape.
     */
    private IIndexTabContainer horizontalMainIndexContainer, verticalMainIndexContainer, mainKlineIndexTabContainer;
    /**
     * Parent of the vertical main and sub containers; setupIndexContainer shows or hides it as one
     * piece.
     */
    private ViewGroup verticalIndexContainer;
    private IndexTabContainer horizontalSubIndexContainer;
    private VerticalIndexTabContainer verticalSubIndexContainer;
    /**
     * Points at the horizontal or vertical sub container by orientation, like
     * mainKlineIndexTabContainer.
     */
    private IIndexTabContainer subKlineIndexTabContainer;
    /**
     * These four stay null until initKlineComponents inflates the kline group.
     */
    private KlineChartView mainKlineChartView;
    private IndexChartView subKlineChartView;
    private MainKlineChartAdapter mainKlineChartAdapter;
    private SubKlineChartAdapter subKlineChartAdapter;

    // avgChartContainer
    private ViewGroup avgChartContainer;
    private AvgChartView avgChartView;
    private AvgVolumeChartView volumeChartView;
    private AvgChartAdapter avgChartAdapter;
    private AvgVolumeChartAdapter avgVolumeAdapter;
    private TabLayout extInfoTableLayout;
    private ViewGroup extInfoContainer;
    private FiveOrderView fiveOrderView;
    private TickDetailView tickDetailView;
    /**
     * One button per chart group; each is hidden in landscape and while a highlight is shown in
     * portrait.
     */
    private ImageView avgToLandscapeView, klineToLandscapeView;
    private LineTypeTabContainer lineTypeTabContainer;

    //其他
    private String restoredMainIndex, restoredSubIndex;

    /**
     * The fragment calls this listener for landscape and portrait requests.
     */
    public void setOnOrientationChangeListener(OnOrientationChangeListener onOrientationChangeListener) {
        this.onOrientationChangeListener = onOrientationChangeListener;
    }

    /**
     * Passes the plus/minus index setting button click on to the chart listener, if one is set.
     */
    @Override
    public void onIndexSettingButtonClick(AddOrSubtractButtonLayout.IndexSettingButtonType indexSettingButtonType) {
        if (onChartListener != null) {
            onChartListener.onIndexSettingButtonClick(indexSettingButtonType);
        }
    }

    /**
     * Signal circle and label taps from LineSignalRender are passed to the chart listener, if one
     * is set.
     */
    @Override
    public void onCircleClick(LineSignalData lineSignalData) {
        if (onChartListener != null) {
            onChartListener.onSignalClicked(lineSignalData);
        }
    }

    @Override
    public void onLabelClick(LineSignalData lineSignalData) {
        if (onChartListener != null) {
            onChartListener.onSignalLabelClicked(lineSignalData);
        }
    }

    /**
     * Restoring in onCreate makes the saved index types available before the first afterStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * A null bundle means a fresh start and leaves both fields null. Each key is removed after
     * reading, so any later reader of this same bundle no longer sees it.
     */
    private void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey(STATE_KEY_MAIN_INDEX)) {
            restoredMainIndex = bundle.getString(STATE_KEY_MAIN_INDEX);
            bundle.remove(STATE_KEY_MAIN_INDEX);
        }
        if (bundle.containsKey(STATE_KEY_SUB_INDEX)) {
            restoredSubIndex = bundle.getString(STATE_KEY_SUB_INDEX);
            bundle.remove(STATE_KEY_SUB_INDEX);
        }
    }

    /**
     * Saves the index types only if the kline group was inflated. For example, if the user has
     * only viewed average-price charts, both containers are null and nothing is written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mainKlineIndexTabContainer != null) {
            outState.putString(STATE_KEY_MAIN_INDEX, mainKlineIndexTabContainer.getCurrentIndexType());
        }
        if (subKlineIndexTabContainer != null) {
            outState.putString(STATE_KEY_SUB_INDEX, subKlineIndexTabContainer.getCurrentIndexType());
        }
    }

    /**
     * Used only when the average-price group is inflated and on later ext-info updates.
     */
    public void setShowExtInfo(boolean showExtInfo) {
        isShowExtInfo = showExtInfo;
    }

    /**
     * Builds the adapters and gesture listeners, but not the charts: the charts come from
     * ViewStubs once a line type needs them. The elapsed inflate time is logged in debug.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        long startTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        YtxLog.debug("display layout use time: " + (System.currentTimeMillis() - startTime));
        lineTypeTabContainer = (LineTypeTabContainer) view.findViewById(R.id.line_type_tab_container);
        chartLabelView = (ChartLabelView) view.findViewById(R.id.chart_view_labels);
        lineTypeTabContainer.setOnLineTypeChangeListener(this);
        mainKlineChartAdapter = new MainKlineChartAdapter();
        subKlineChartAdapter = new SubKlineChartAdapter();
        avgChartAdapter = new AvgChartAdapter();
        avgVolumeAdapter = new AvgVolumeChartAdapter();
        // Highlights stay on screen after touch up, and onHideHighLight runs only when a listener
        // calls hideHighlight. The same listener also reports paging (history loads) and
        // orientation requests back to this fragment.
        gestureListener = new KlineChartGestureListener();
        gestureListener.setIsHideHighLightWhenTouchUp(false);
        gestureListener.setPagingListener(this);
        gestureListener.setHighLightListener(this);
        gestureListener.setRequestedOrientationListener(this);
        avgChartGestureListener = new AvgChartGestureListener();
        avgChartGestureListener.setHighLightListener(this);
        avgChartGestureListener.setIsHideHighLightWhenTouchUp(false);
        return view;
    }

    /**
     * Gives the average-price chart and its volume chart the same TimerAxis for the current
     * category, so their time axes match.
     */
    @Override
    protected void setTimerAxis() {
        super.setTimerAxis();
        TimerAxis timerAxis = TimerAxis.getTimerAxis(categoryId);
        avgChartAdapter.setTimerAxis(timerAxis);
        avgVolumeAdapter.setTimerAxis(timerAxis);
    }

    /**
     * Inflates only the chart group the current line type needs: the average-price group for
     * non-kline types, the kline group otherwise.
     */
    private void initChartComponentsByLineType(View view) {
        if (!LineType.isKlineType(currentLineType)) {
            initAvgComponents(view);
        } else {
            initKlineComponents(view);
        }
    }

    /**
     * The early return makes inflation happen once per view. A ViewStub replaces itself with its
     * layout when inflated, so a second lookup would find nothing.
     */
    private void initAvgComponents(View view) {
        if (avgChartContainer != null) {
            return;
        }
        avgChartContainer = (ViewGroup) ((ViewStub) view.findViewById(R.id.vs_avg_view_container)).inflate();
        avgChartView = (AvgChartView) avgChartContainer.findViewById(R.id.chart_avg_view);
        volumeChartView = (AvgVolumeChartView) avgChartContainer.findViewById(R.id.avg_volume_chart_view);
        avgToLandscapeView = (ImageView) avgChartContainer.findViewById(R.id.iv_to_landscape);
        extInfoContainer = (ViewGroup) avgChartContainer.findViewById(R.id.ll_ext_info_container);
        extInfoTableLayout = (TabLayout) avgChartContainer.findViewById(R.id.tl_ext);
        fiveOrderView = (FiveOrderView) avgChartContainer.findViewById(R.id.five_order_view);
        tickDetailView = (TickDetailView) avgChartContainer.findViewById(R.id.tick_detail_view);
        // Steps run in order: the button first gets its listener, then its orientation visibility.
        // The charts get their adapters next, and the ext-info tabs come last, since they need the
        // volume view that is already looked up.
        setToLandscapeListener(avgToLandscapeView);
        setupAvgLandscapeView();
        initAvgChartView();
        initAvgVolumeView();
        initAvgExtInfoView();
    }

    /**
     * Applies the theme's landscape icon; a click asks the orientation listener to go landscape
     * with the current line type. The instrumentation calls around it bracket the click for
     * tracking.
     */
    private void setToLandscapeListener(ImageView view) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(getResources().getDrawable(ThemeConfig.themeConfig.common.to_landscape_drawable));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onOrientationChangeListener.onToLandscape(currentLineType);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Same one-time guard as initAvgComponents. The index containers are bound before the chart
     * views are looked up, because binding needs only the containers.
     */
    private void initKlineComponents(View view) {
        if (klineChartContainer != null) {
            return;
        }
        klineChartContainer = (ViewGroup) ((ViewStub) view.findViewById(R.id.vs_kline_view_container)).inflate();
        verticalIndexContainer = (ViewGroup) klineChartContainer.findViewById(R.id.vertical_index_container);
        horizontalMainIndexContainer = (IIndexTabContainer) klineChartContainer.findViewById(R.id.horizontal_main_index_container);
        verticalMainIndexContainer = (IIndexTabContainer) klineChartContainer.findViewById(R.id.vertical_main_index_container);
        horizontalSubIndexContainer = (IndexTabContainer) klineChartContainer.findViewById(R.id.horizontal_sub_index_container);
        verticalSubIndexContainer = (VerticalIndexTabContainer) klineChartContainer.findViewById(R.id.vertical_sub_index_container);
        setupIndexContainer();
        mainKlineChartView = (KlineChartView) klineChartContainer.findViewById(R.id.chart_module_kline_chart_view);
        subKlineChartView = (IndexChartView) klineChartContainer.findViewById(R.id.chart_sub_kline_chart_view);
        klineToLandscapeView = (ImageView) klineChartContainer.findViewById(R.id.iv_to_landscape);
        setToLandscapeListener(klineToLandscapeView);
        setupKlineLandscapeView();
        initKLineChartView();
        initSubKlineChartView();
    }

    /**
     * In portrait the landscape button is shown; in landscape it is hidden, since the screen is
     * already landscape.
     */
    private void setupKlineLandscapeView() {
        if (isPortrait()) {
            showKlineToLandView();
        } else {
            hideKlineToLandView();
        }
    }

    private void setupAvgLandscapeView() {
        if (isPortrait()) {
            showAvgToLandView();
        } else {
            hideAvgToLandView();
        }
    }

    /**
     * Rebinds the main and sub index roles to the horizontal containers in portrait or the
     * vertical ones in landscape. The old container's listener is cleared first, so a hidden
     * container no longer drives the adapters. For example, going from portrait to landscape
     * detaches the horizontal pair, attaches the vertical pair, hides the horizontal views and
     * shows verticalIndexContainer.
     */
    private void setupIndexContainer() {
        boolean isPortrait = isPortrait();

        if (mainKlineIndexTabContainer != null) {
            mainKlineIndexTabContainer.setOnIndexChangedListener(null);
        }
        if (isPortrait) {
            mainKlineIndexTabContainer = horizontalMainIndexContainer;
        } else {
            mainKlineIndexTabContainer = verticalMainIndexContainer;
        }
        if (mainKlineIndexTabContainer != null) {
            if (mainKlineIndexTabContainer instanceof IIndexSetting) {
                IIndexSetting m = (IIndexSetting) mainKlineIndexTabContainer;
                m.setSettingListener(this);
            }
            mainKlineIndexTabContainer.setOnIndexChangedListener(this);
        }

        if (subKlineIndexTabContainer != null) {
            subKlineIndexTabContainer.setOnIndexChangedListener(null);
        }
        if (isPortrait) {
            subKlineIndexTabContainer = horizontalSubIndexContainer;
        } else {
            subKlineIndexTabContainer = verticalSubIndexContainer;
        }
        // VOL is removed from both sub containers unless the category reports isSHHJ; the
        // horizontal and vertical containers are both set, so the choice holds after rotation.
        if (!CategoryProvider.getCategory(categoryId).isSHHJ()) {
            if (horizontalSubIndexContainer != null) {
                horizontalSubIndexContainer.setShowVOL(false);
            }
            if (verticalSubIndexContainer != null) {
                verticalSubIndexContainer.setShowVOL(false);
            }
        }
        if (subKlineIndexTabContainer != null) {
            subKlineIndexTabContainer.setOnIndexChangedListener(this);
            if (subKlineIndexTabContainer instanceof IIndexSetting) {
                IIndexSetting indexSetting = (IIndexSetting) subKlineIndexTabContainer;
                indexSetting.setSettingListener(this);
                // The sub container is anchored to the main container chosen for this orientation.
                indexSetting.setAnchor(mainKlineIndexTabContainer);
            }
        }

        // Only the horizontal views and the vertical parent are toggled; the vertical containers
        // follow their parent's visibility.
        if (isPortrait) {
            if (horizontalMainIndexContainer != null) {
                ((View) horizontalMainIndexContainer).setVisibility(View.VISIBLE);
            }
            if (horizontalSubIndexContainer != null) {
                horizontalSubIndexContainer.setVisibility(View.VISIBLE);
            }
            if (verticalIndexContainer != null) {
                verticalIndexContainer.setVisibility(View.GONE);
            }
        } else {
            if (horizontalMainIndexContainer != null) {
                ((View) horizontalMainIndexContainer).setVisibility(View.GONE);
            }
            if (horizontalSubIndexContainer != null) {
                horizontalSubIndexContainer.setVisibility(View.GONE);
            }
            if (verticalIndexContainer != null) {
                verticalIndexContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces every limit line on the average-price chart's left axis with the given list; null
     * or empty leaves the axis with none. Does nothing before the average-price group exists, so
     * lines passed in earlier are not kept. It ends with a refresh so the axis change is drawn.
     */
    public void setUpAvgChartLimitLines(List<LimitLine> limitLines) {
        if (avgChartView == null) {
            return;
        }
        YAxis yAxis = avgChartView.getAxisLeft();
        yAxis.removeAllLimitLines();
        if (limitLines == null || limitLines.size() == 0) {
            yAxis.removeAllLimitLines();
        } else {
            yAxis.removeAllLimitLines();
            for (int i = 0; i < limitLines.size(); i++) {
                LimitLine limitLine = limitLines.get(i);
                yAxis.addLimitLine(limitLine);
            }
        }
        updateAvgChartView();
    }

    /**
     * Signals are only stored here and applied to the chart when forceUpdateAvgChartView runs
     * after the refresh below.
     */
    public void setSignals(List<LineSignalData> lineSignalData) {
        this.lineSignalData = lineSignalData;
        updateAvgChartView();
    }

    /**
     * Reads the current resource configuration, so the result follows rotation without any cached
     * state.
     */
    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Never returns null. When no ticks were stored it returns a new empty list, so changes to
     * that list are not kept.
     */
    public List<TickDetailForChart> getTickDetailData() {
        return tickDetailData == null ? new ArrayList<TickDetailForChart>() : tickDetailData;
    }

    /**
     * Inflates the progress stub on each call; the stub can be inflated only once.
     */
    @Override
    protected View getProgressView() {
        return ((ViewStub) getView().findViewById(R.id.stub_progress)).inflate();
    }

    /**
     * Inflates the net-reminder stub and returns its inner reminder layout, not the stub root.
     */
    @Override
    protected View getNetRemindView() {
        View root = ((ViewStub) getView().findViewById(R.id.stub_net_reminder)).inflate();
        return root.findViewById(R.id.rl_net_remind);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Rebinds the index containers and landscape buttons for the new orientation. Only a running
     * chart switches its tab (which writes the shared line type) and posts its restart: a stopped
     * one, a page out of sight, takes the shared line type up at its next start.
     */
    public void onOrientationChanged(int orientation) {
        // The index containers are rebound first, so the tab switch and restart below use the
        // containers for the new orientation.
        setupIndexContainer();
        setupKlineLandscapeView();
        setupAvgLandscapeView();
        if (!isStop()) {
            switchLineTypeTab(currentLineType);
            getView().post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    /**
     * A line type set by another chart through ChartStateSyncManager overrides this fragment's own
     * before it starts; null keeps the current one.
     */
    @Override
    protected void beforeStart() {
        super.beforeStart();
        LineType lineType = ChartStateSyncManager.getLineType();
        if (lineType != null) {
            currentLineType = lineType;
        }
    }

    @Override
    protected void afterStop() {
        super.afterStop();
    }

    /**
     * If the tab container shows another line type, only the tab is switched. This fragment is the
     * tab's listener, and its onLineTypeChanged runs fetchNormal, so false is returned to skip the
     * caller's own fetch. Otherwise the needed group is inflated and shown, and true lets the
     * normal fetch go on.
     */
    @Override
    protected boolean needFetchNormal() {
        boolean isLineTypeChanged = false;
        if (currentLineType != lineTypeTabContainer.getCurrentLineType()) {
            isLineTypeChanged = true;
        }
        if (isLineTypeChanged) {
            switchLineTypeTab(currentLineType);
        } else {
            initChartComponentsByLineType(getView());
            showChartByLineType(currentLineType);
        }

        return !isLineTypeChanged;
    }

    /**
     * Picks each index type from ChartStateSyncManager first and from the bundle-restored value
     * only when the shared one is empty. The restored value is cleared when used, so a later start
     * falls back to the container's own choice. Both blocks are skipped until the kline group is
     * inflated.
     */
    @Override
    protected void afterStart() {
        if (mainKlineIndexTabContainer != null) {
            String mainKlineIndexType = ChartStateSyncManager.getMainIndexType();
            if (TextUtils.isEmpty(mainKlineIndexType)) {
                mainKlineIndexType = restoredMainIndex;
                restoredMainIndex = null;
            }
            mainKlineIndexTabContainer.showIndex(mainKlineIndexType);
        }
        if (subKlineIndexTabContainer != null) {
            String subKlineIndexType = ChartStateSyncManager.getSubIndexType();
            if (TextUtils.isEmpty(subKlineIndexType)) {
                subKlineIndexType = restoredSubIndex;
                restoredSubIndex = null;
            }
            subKlineIndexTabContainer.showIndex(subKlineIndexType);
        }
    }

    @Override
    public void notifyTradeDateChanged() {
        super.notifyTradeDateChanged();
    }

    /**
     * Null-safe before onCreateView has found the container.
     */
    private void switchLineTypeTab(LineType lineType) {
        if (lineTypeTabContainer != null) {
            lineTypeTabContainer.show(lineType);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clearing the containers lets the init guards inflate the stubs again in the next view; the
     * other view fields keep pointing at the old views until then.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        avgChartContainer = null;
        klineChartContainer = null;
    }

    /**
     * Runs when the user or switchLineTypeTab changes the line type. The new type is shared, its
     * chart group is inflated and shown, the old type's schedule is stopped, and saved index
     * settings are reloaded before fetchNormal, so the new data is computed with them. The
     * highlight is cleared on the chart of the old type, and the label view is shown only for
     * kline types.
     */
    @Override
    public void onLineTypeChanged(LineType lineType, LineType oldLineType) {
        YtxLog.debugWithTag(TAG, String.format("===onLineTypeChanged, currentLineType:%s, preLineType:%s", lineType.value, oldLineType.value));
        currentLineType = lineType;
        ChartStateSyncManager.setLineType(currentLineType);
        initChartComponentsByLineType(getView());
        showChartByLineType(lineType);
        stopSchedule(oldLineType);
        updateIndexSettingStatus();

        YtxLog.debugWithTag(TAG, String.format("===fetchNormal from onLineTypeChanged, categoryId:%s, lineType:%s", categoryId, lineType.value));
        fetchNormal();

        //清除高亮
        if (ChartUtil.isAvgLineType(oldLineType)) {
            if (avgChartGestureListener != null) {
                avgChartGestureListener.hideHighlight();
            }
        } else {
            if (gestureListener != null) {
                gestureListener.hideHighlight();
            }
        }

        if(chartLabelView != null){
            if(ChartUtil.isAvgLineType(lineType)){
                chartLabelView.setVisibility(View.GONE);
            }else{
                chartLabelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Expects the matching container to be inflated already; both callers run
     * initChartComponentsByLineType first. Afterwards the listener is told of the switch with the
     * current line type.
     */
    private void showChartByLineType(LineType lineType) {
        if (ChartUtil.isAvgLineType(lineType)) {
            avgChartContainer.setVisibility(View.VISIBLE);
            hideKlineChart();
        } else {
            klineChartContainer.setVisibility(View.VISIBLE);
            hideAvgChart();
        }

        if (onChartListener != null) {
            onChartListener.onLineTypeSwitch(currentLineType);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden group's layout space, so both groups stay sized
     * while switching.
     */
    private void hideAvgChart() {
        if (avgChartContainer != null) {
            avgChartContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void hideKlineChart() {
        if (klineChartContainer != null) {
            klineChartContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The branch follows currentLineType, not the line type passed in, so data that arrives for an
     * older type is drawn with the chart now showing.
     */
    @Override
    protected void updateChart(List<QuoteData> quoteDataList, String lineType, LineType queryLineType, QueryType queryType) {
        if (!LineType.isKlineType(currentLineType)) {
            updateAvgChartView();
        } else {
            updateChartView(queryType);
        }
    }

    /**
     * Main and sub kline views share gestureListener; only the main view also gets the label view.
     */
    private void initKLineChartView() {
        mainKlineChartView.setOnChartGestureListener(gestureListener);
        mainKlineChartView.setChartAdapter(mainKlineChartAdapter);
        mainKlineChartView.setChartLabelView(chartLabelView);
    }

    private void initSubKlineChartView() {
        subKlineChartView.setOnChartGestureListener(gestureListener);
        subKlineChartView.setChartAdapter(subKlineChartAdapter);
    }

    /**
     * The average-price chart and its volume chart share avgChartGestureListener; only the price
     * chart gets the label view.
     */
    private void initAvgChartView() {
        avgChartView.setOnChartGestureListener(avgChartGestureListener);
        avgChartAdapter.setIndexName("AVG");
        avgChartView.setChartAdapter(avgChartAdapter);
        avgChartView.setChartLabelView(chartLabelView);
    }

    private void initAvgVolumeView() {
        volumeChartView.setOnChartGestureListener(avgChartGestureListener);
        avgVolumeAdapter.setIndexName("VOLUME");
        volumeChartView.setChartAdapter(avgVolumeAdapter);
    }

    /**
     * Tab 0 shows the five-order view and tab 1 the tick-detail view, each telling
     * onExtInfoListener which one is shown. isShowExtInfo, read once here, decides whether the
     * panel and volume chart are shown at all.
     */
    private void initAvgExtInfoView() {
        extInfoTableLayout.addTab(extInfoTableLayout.newTab().setText("五档"));
        extInfoTableLayout.addTab(extInfoTableLayout.newTab().setText("明细"));
        extInfoTableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    fiveOrderView.setVisibility(View.VISIBLE);
                    tickDetailView.setVisibility(View.GONE);
                    if (onExtInfoListener != null) {
                        onExtInfoListener.onFiveOrderSelected();
                    }
                } else {
                    fiveOrderView.setVisibility(View.GONE);
                    tickDetailView.setVisibility(View.VISIBLE);
                    if (onExtInfoListener != null) {
                        onExtInfoListener.onTradeDetailSelected();
                    }
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        extInfoTableLayout.getTabAt(0).select();
        if (isShowExtInfo) {
            extInfoContainer.setVisibility(View.VISIBLE);
            volumeChartView.setVisibility(View.VISIBLE);
        } else {
            extInfoContainer.setVisibility(View.GONE);
            volumeChartView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early unless the average-price group exists, the line type is an average type, there
     * is data, and the first item belongs to the current trade date. Otherwise it asks the
     * provider to fix the average data, gets the result on the computation scheduler and, if
     * anything was fixed, posts the redraw to the main looper. WeakConsumer keeps only a weak link
     * to the fragment, so a collected fragment is skipped. If the line type changed before the
     * post runs, for example to a kline type, the redraw is dropped.
     */
    @Override
    protected void updateAvgChartView() {
        if (avgChartContainer == null || LineType.isKlineType(currentLineType)) {
            return;
        }
        final LineType lineType = currentLineType;
        TimerAxis timerAxis = TimerAxis.getTimerAxis(categoryId);
        List<QuoteData> quoteDataList = getQuoteDataProvider().getQuoteData(lineType);
        if (!ChartUtil.isAvgLineType(lineType) || quoteDataList == null || quoteDataList.isEmpty() || timerAxis == null || !timerAxis.isDataOfCurrentTradeDate(quoteDataList.get(0))) {
            return;
        }

        getQuoteDataProvider().fixAverageDataToCurrent(lineType)
                .observeOn(Schedulers.computation())
                .subscribe(new WeakConsumer<ChartFragment, Boolean>(this) {
                    @Override
                    public void accept(Boolean isFixed) throws Exception {
                        if (!isFixed) {
                            return;
                        }
                        final ChartFragment fragment = getTarget();
                        if (fragment == null) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (lineType != fragment.currentLineType) {
                                    return;
                                }
                                fragment.forceUpdateAvgChartView();
                            }
                        });
                    }
                });
    }

    /**
     * Re-checks the same conditions on the main thread, since the data or line type may have
     * changed while the fix ran. Then it pushes stored signals and gives both average adapters the
     * quotes, with the average data for the price adapter.
     */
    private void forceUpdateAvgChartView() {
        final LineType lineType = currentLineType;
        if (avgChartContainer == null || LineType.isKlineType(lineType)) {
            return;
        }
        TimerAxis timerAxis = TimerAxis.getTimerAxis(categoryId);
        List<QuoteData> quoteDataList = getQuoteDataProvider().getQuoteData(lineType);
        if (quoteDataList == null || quoteDataList.isEmpty() || timerAxis == null || !timerAxis.isDataOfCurrentTradeDate(quoteDataList.get(0))) {
            return;
        }
        if (avgChartView != null && lineSignalData != null) {
            avgChartView.setSignals(lineSignalData, ChartFragment.this);
        }
        avgChartAdapter.setData(quoteDataList, getQuoteDataProvider().getAverageData(), categoryId, lineType);
        avgVolumeAdapter.setData(quoteDataList, categoryId, lineType);
    }

    /**
     * Sizes the shared gesture range for the query type: NORMAL starts over from the new size and
     * resets both views, FUTURE adjusts for new data after a live update, and HISTORY adjusts
     * after a history load. Both adapters then get the same start and end indices, so the main and
     * sub charts show the same bars. FUTURE data is merged into the last bars; every other type
     * replaces the full data set.
     */
    protected void updateChartView(QueryType queryType) {
        if (klineChartContainer == null || !LineType.isKlineType(currentLineType)) {
            YtxLog.debug("=====klineChartContainer == null=====");
            return;
        }
        final LineType lineType = currentLineType;
        List<QuoteData> quoteDataList = getQuoteDataProvider().getQuoteData(lineType);
        int size = quoteDataList.size();
        if (queryType == QueryType.NORMAL) {
            gestureListener.initDataSize(size);
            mainKlineChartView.resetChartView();
            subKlineChartView.resetChartView();
        } else if (queryType == QueryType.FUTURE) {
            gestureListener.fixDataSize(size);
        } else if (queryType == QueryType.HISTORY) {
            gestureListener.fixDataSizeForHistory(size);
        }
        mainKlineChartAdapter.setRange(gestureListener.getStartIndex(), gestureListener.getEndIndex());
        if (queryType == QueryType.FUTURE) {
            mainKlineChartAdapter.addOrUpdateLastedData(quoteDataList, categoryId, lineType, mainKlineIndexTabContainer.getCurrentIndexType());
        } else {
            mainKlineChartAdapter.setData(quoteDataList, categoryId, lineType, mainKlineIndexTabContainer.getCurrentIndexType());
        }
        subKlineChartAdapter.setRange(gestureListener.getStartIndex(), gestureListener.getEndIndex());
        if (queryType == QueryType.FUTURE) {
            subKlineChartAdapter.addOrUpdateLastedData(quoteDataList, categoryId, lineType, subKlineIndexTabContainer.getCurrentIndexType());
        } else {
            subKlineChartAdapter.setData(quoteDataList, categoryId, lineType, subKlineIndexTabContainer.getCurrentIndexType());
        }
    }

    /**
     * Ignored when the ext-info panel is off or not yet inflated.
     */
    public void updateFiveOrder(FiveOrderForChart fiveOrderForChart) {
        if (!isShowExtInfo) {
            return;
        }
        if (fiveOrderView != null) {
            fiveOrderView.updateData(fiveOrderForChart);
        }
    }

    /**
     * Same guard as updateFiveOrder. The list is stored only when the view exists, so
     * getTickDetailData still returns the last shown list.
     */
    public void updateTickDetail(List<TickDetailForChart> data, double referPrice) {
        if (!isShowExtInfo) {
            return;
        }
        if (tickDetailView != null) {
            this.tickDetailData = data;
            tickDetailView.updateData(tickDetailData, referPrice);
        }
    }

    /**
     * Called by the kline gesture listener when paging reaches the history side. Stops if the
     * provider says no more history can be fetched for this line type. Otherwise it notifies the
     * listener, shows progress and loads with QueryType.HISTORY, whose result reaches
     * updateChartView.
     */
    @Override
    public void onQueryHistory() {
        YtxLog.debug("=====onQueryHistory=====");
        if(!getQuoteDataProvider().canFetchHistory(currentLineType)){
            return;
        }
        if (onChartListener != null) {
            onChartListener.onQueryHistory(currentLineType);
        }
        showProgress();
        getQuoteDataProvider().loadData(currentLineType, QueryType.HISTORY);
    }

    /**
     * Paging towards newer data only logs; live updates come through QueryType.FUTURE instead.
     */
    @Override
    public void onQueryFuture() {
        YtxLog.debug("=====onQueryFuture=====");
    }

    /**
     * Asks for the orientation opposite to the current one, passing the current line type, and
     * does nothing without a listener.
     */
    @Override
    public void onRequestedOrientation(MotionEvent e) {
        YtxLog.debug("=====onRequestedOrientation=====");
        if (onOrientationChangeListener != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                onOrientationChangeListener.onToLandscape(currentLineType);
            } else {
                onOrientationChangeListener.onToPortrait(currentLineType);
            }
        }
    }

    /**
     * Cycles the main index on the container bound for the current orientation.
     */
    @Override
    public void switchKlineMainIndex() {
        if (mainKlineIndexTabContainer != null) {
            mainKlineIndexTabContainer.switchIndex();
        }
    }

    /**
     * Skipped when the fragment is detached. The listener gets the sub adapter's current index
     * even on average-price charts. In portrait the landscape button of the visible group is
     * hidden while the highlight shows; in landscape the buttons are already hidden.
     */
    @Override
    public void onShowHighLight() {
        YtxLog.debug("=====onShowHighLight=====");
        if (!isAdded()) {
            return;
        }
        if (onChartListener != null) {
            onChartListener.onHighLightShow(currentLineType, subKlineChartAdapter.getCurrentIndex());
        }
        if (!isPortrait()) {
            return;
        }
        if (!LineType.isKlineType(currentLineType)) {
            hideAvgToLandView();
        } else {
            hideKlineToLandView();
        }


    }

    /**
     * Reverses onShowHighLight: in portrait the landscape button of the visible group comes back.
     */
    @Override
    public void onHideHighLight() {
        YtxLog.debug("=====onHideHighLight=====");
        if (!isAdded()) {
            return;
        }
        if (!isPortrait()) {
            return;
        }
        if (!LineType.isKlineType(currentLineType)) {
            showAvgToLandView();
        } else {
            showKlineToLandView();
        }
    }

    private void showKlineToLandView() {
        if (klineToLandscapeView != null) {
            klineToLandscapeView.setVisibility(View.VISIBLE);
        }
    }

    private void hideKlineToLandView() {
        if (klineToLandscapeView != null) {
            klineToLandscapeView.setVisibility(View.GONE);
        }
    }

    private void showAvgToLandView() {
        if (avgToLandscapeView != null) {
            avgToLandscapeView.setVisibility(View.VISIBLE);
        }
    }

    private void hideAvgToLandView() {
        if (avgToLandscapeView != null) {
            avgToLandscapeView.setVisibility(View.GONE);
        }
    }

    /**
     * Identifies the source by reference against the containers bound for this orientation, so
     * events from an unbound container are ignored. For the sub or main container it reloads saved
     * settings, shares the new index type, switches that adapter, clears the kline highlight and
     * notifies the listener.
     */
    @Override
    public void onIndexSwitched(View view, String preIndexType, String currentIndexType) {
        YtxLog.debugWithTag(TAG, String.format("previousIndex:%s, currentIndex:%s", preIndexType, currentIndexType));
        if (view == subKlineIndexTabContainer || view == mainKlineIndexTabContainer) {
            updateIndexSettingStatus();
        }
        if (view == subKlineIndexTabContainer) {
            ChartStateSyncManager.setSubIndexType(currentIndexType);
            subKlineChartAdapter.switchIndex(currentIndexType, categoryId, currentLineType);
            if (gestureListener != null) {
                gestureListener.hideHighlight();
            }
            if (onChartListener != null) {
                onChartListener.onLineIndexSwitch(currentLineType, currentIndexType);
            }
        } else if (view == mainKlineIndexTabContainer) {
            ChartStateSyncManager.setMainIndexType(currentIndexType);
            mainKlineChartAdapter.switchIndex(currentIndexType, categoryId, currentLineType);
            if (gestureListener != null) {
                gestureListener.hideHighlight();
            }
            if (onChartListener != null) {
                onChartListener.onKLineIndexSwitch(currentLineType, currentIndexType);
            }
        }
    }

    /**
     * Persists the edited values per category, line type and index type, so each line type keeps
     * its own parameters. Then the matching adapter redraws with them.
     */
    @Override
    public void onIndexSettingChanged(View view, String currentIndexType) {
        YtxLog.debugWithTag(TAG, "===onIndexSettingChanged: " + currentIndexType);
        if ((view == mainKlineIndexTabContainer
                || view == subKlineIndexTabContainer)) {
            IndexConfig indexConfig = IndexFactory.getIndexConfig(currentIndexType);
            PreferencesUtil.setIndexSetting(getActivity(), categoryId, currentLineType, currentIndexType, indexConfig.getIndexValues());
        }

        if (view == mainKlineIndexTabContainer) {
            mainKlineChartAdapter.onIndexSettingChanged(currentIndexType);
        } else if (view == subKlineIndexTabContainer) {
            subKlineChartAdapter.onIndexSettingChanged(currentIndexType);
        }
    }

    /**
     * Only kline types carry index settings, so average types leave the shared configs untouched.
     */
    private void updateIndexSettingStatus() {
        if (LineType.isKlineType(currentLineType)) {
            updateIndexSettingByCache(currentLineType);
        }
    }

    /**
     * Loads the saved parameters for this category and line type into the shared IndexConfig of
     * each valid current index, or its defaults when nothing was saved. For example, after
     * switching line type an index with no values saved for the new type goes back to its
     * defaults, not to the previous type's values. Needs the kline group inflated, since it reads
     * both containers.
     */
    private void updateIndexSettingByCache(LineType lineType) {
        if (getActivity() == null) {
            return;
        }
        Context context = getActivity().getApplicationContext();
        String mainIndex = mainKlineIndexTabContainer.getCurrentIndexType();
        String subIndex = subKlineIndexTabContainer.getCurrentIndexType();
        int[] indexValues;
        IndexConfig indexConfig;
        if (IndexFactory.isValidIndexConfig(mainIndex)) {
            indexValues = PreferencesUtil.getIndexSetting(context, categoryId, lineType, mainIndex);
            indexConfig = IndexFactory.getIndexConfig(mainIndex);
            if (indexValues == null) {
                indexValues = indexConfig.getDefaultIndexValues();
            }
            indexConfig.setIndexValues(indexValues);
        }
        if (IndexFactory.isValidIndexConfig(subIndex)) {
            indexValues = PreferencesUtil.getIndexSetting(context, categoryId, lineType, subIndex);
            indexConfig = IndexFactory.getIndexConfig(subIndex);
            if (indexValues == null) {
                indexValues = indexConfig.getDefaultIndexValues();
            }
            indexConfig.setIndexValues(indexValues);
        }
    }

    @Override
    public void onShowIndexSetting(View view, String indexType) {
        YtxLog.debugWithTag(TAG, "===onShowIndexSetting: " + indexType);
    }

    public void setOnChartListener(OnChartListener onChartListener) {
        this.onChartListener = onChartListener;
    }

    public void setOnExtInfoListener(OnExtInfoListener onExtInfoListener) {
        this.onExtInfoListener = onExtInfoListener;
    }

    /**
     * Creates the fragment instance up front and leaves the rest of the setup to
     * BaseChartFragment.Builder.
     */
    public static class Builder extends BaseChartFragment.Builder<ChartFragment> {
        public Builder() {
            super(new ChartFragment());
        }
    }
}
