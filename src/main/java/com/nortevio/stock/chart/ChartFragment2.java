/*
 * Drives a stock chart screen that switches among an intraday view (LineType.avg), a five-day view
 * (avg5d) and candlestick views, each inflated from its own ViewStub the first time that line type
 * is shown. A QuoteManager is the single data source: the fragment registers as its receiver and
 * callback while resumed, asks it to load with the current line type and the adjustment from
 * resolveFqType, and on deliverQuotes or receive reads the cached quotes back with queryQuotes and
 * feeds them to the adapters of the active view. Gesture handlers call back into the fragment for
 * paging, taps, highlights and refresh state. The shared fields lineType, indexType and fqType
 * decide which views, adapters and loads are used, so they must be set before views are
 * initialized or data is requested.
 */
package com.nortevio.stock.chart;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.fragment.IndividualDetailFragment;
import com.nortevio.stock.chart.cache.ChartCaches;
import com.nortevio.stock.chart.gesture.ChartDataController;
import com.nortevio.stock.chart.gesture.ChartGestureHandler;
import com.nortevio.stock.chart.gesture.ChartHighlightListener;
import com.nortevio.stock.chart.gesture.ChartRefreshListener;
import com.nortevio.stock.chart.gesture.ChartTapListener;
import com.nortevio.stock.chart.gesture.IndexChangedListener;
import com.nortevio.stock.chart.gesture.KlineGestureListener;
import com.nortevio.stock.chart.gesture.LineTypeChangedListener;
import com.nortevio.stock.chart.loader.QuoteManager;
import com.nortevio.stock.chart.loader.QuoteSource;
import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLabel;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.SinaResult;
import com.nortevio.stock.chart.model.TimerAxis;
import com.nortevio.stock.chart.service.ChartServices;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.AvgVolumnChartView;
import com.nortevio.stock.chart.view.DrawLabelListener;
import com.nortevio.stock.chart.view.IndexChartView;
import com.nortevio.stock.chart.view.KlineChartView;
import com.nortevio.stock.chart.view.adapter.AvgChartAdapter2;
import com.nortevio.stock.chart.view.adapter.AvgVolumeChartAdapter2;
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter;
import com.nortevio.stock.chart.view.adapter.KLineChartAdapter;
import com.nortevio.stock.chart.widget.AvgMarkView;
import com.nortevio.stock.chart.widget.FQTypePopupWindow;
import com.nortevio.stock.chart.widget.IndexTabContainer;
import com.nortevio.stock.chart.widget.IndexTypePopupWindow;
import com.nortevio.stock.chart.widget.KlineMarkView;
import com.nortevio.stock.chart.widget.LineTypeTabContainer;
import com.fdzq.data.Stock;
import com.fdzq.data.StockFundamental;
import com.fdzq.data.result.FdResult;
import com.fdzq.httpprovider.HttpApiFactory;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ChartFragment2 extends Fragment implements
        QuoteSource.QuoteSink, QuoteSource.QuoteCallback, ChartRefreshListener,
        ChartHighlightListener, KlineGestureListener.EdgeListener,
        ChartTapListener, IndexChangedListener, LineTypeChangedListener {
    private static final String TAG = "ChartFragment";

    /**
     * Rebuilt with the same three names each time the index popup opens.
     */
    private ArrayList<String> indexNames = new ArrayList<>();
    /**
     * 最后更新数据QuoteData
     */
    private QuoteData quoteData;

    /**
     * K线的手势控制器
     */
    private KlineGestureListener scaleController;

    /**
     * 分时/五日手势控制器
     */
    private ChartGestureHandler avgGestureHandler;
    /**
     * Kept apart from avgGestureHandler because clearHighlight picks the handler by lineType, so
     * clearing one view's crosshair leaves the other's alone.
     */
    private ChartGestureHandler avg5GestureHandler;

    /**
     * Feeds the main candle chart; indexAdapter below feeds the lower index chart, and both always
     * receive the same range from scaleController.
     */
    private CandleChartAdapter klineAdapter;
    private AvgChartAdapter2 avgAdapter;
    private AvgChartAdapter2 avg5Adapter;
    private AvgVolumeChartAdapter2 avgVolumeAdapter;
    private AvgVolumeChartAdapter2 avg5VolumeAdapter;
    private KLineChartAdapter indexAdapter;

    /**
     * 数据管理器
     */
    private QuoteManager dataManager;

    /**
     * 当前的周期类型
     */
    private LineType lineType = LineType.avg;

    /**
     * Built lazily by initTimerAxis before the first request or delivery, and rebuilt once when
     * onStaticUpdated supplies the first trading duration.
     */
    private TimerAxis timerAxis;

    /**
     * 当前指标类型
     */
    private String defaultIndexType = "VOLUME";

    /**
     * Mode of the main candle chart; "DK" forces QFQ adjustment and shows the DK tip, "KP" shows
     * the KP tip, and "MA", "CBX" and "TDX" come from the index popup.
     */
    private String indexType = "VOLUME";

    /**
     * Inflated from its stub on the first reminder and non-null afterwards, which is how
     * showNetReminder avoids a second inflate.
     */
    private View netReminderView;

    private ProgressBar progressBar;

    private IndividualDetailFragment individualDetailFragment;

    private TextView gkpLabel;

    private ImageView fullScreenButton;

    private TextView markLabel;

    private LinearLayout dkTipLayout;

    private LinearLayout kpTipLayout;

    private ViewGroup chartContainer;

    /**
     * Set in onDestroyView and cleared in onViewCreated; posted UI tasks and the init methods
     * return early while it is true.
     */
    private boolean viewDestroyed;

    /**
     * Optional parent controller; every use checks it for null first.
     */
    private ChartDataController chartListener;

    private ViewGroup avgContainer;

    private ViewGroup avg5Container;

    private ViewGroup klineContainer;

    private KlineMarkView klineMarkView;

    private AvgMarkView avgMarkView;

    protected CategoryInfo categoryInfo;

    private LineTypeTabContainer lineTypeTabContainer;

    private ViewGroup individualDetailContainer;

    // k线图1
    private KlineChartView klineChartView;

    private IndexChartView indexChartView;

    // 指标切换的按钮
    private IndexTabContainer indexTabContainer;

    private FQTypePopupWindow fqPopup;

    private IndexTypePopupWindow indexPopup;

    /**
     * When true, updateIndividualDetail removes the detail child fragment and hides its container.
     */
    private boolean individualDetailHidden;

    // 分时图1对应的View视图
    private AvgChartView avgChartView;

    private AvgChartView avg5ChartView;

    private AvgVolumnChartView avgVolumeChartView;

    private AvgVolumnChartView avg5VolumeChartView;

    /**
     * The adjustment the user picked in the popup; resolveFqType only returns it when real-time
     * adjustment is supported for the current line type.
     */
    private FQType fqType = FQType.QFQ;

    /**
     * Fetched at most once at a time through loadAmounts, guarded by amountsLoading, and handed to
     * klineMarkView once it exists.
     */
    private List<Amount> amounts;

    private boolean amountsLoading;

    private TextView fqTextView;

    /**
     * The category travels in the arguments under "CategoryInfo" and is read back in
     * onViewCreated, so a recreated fragment gets it again.
     */
    public static ChartFragment2 newInstance(CategoryInfo categoryInfo) {
        ChartFragment2 chartFragment2 = new ChartFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CategoryInfo", categoryInfo);
        chartFragment2.setArguments(bundle);
        return chartFragment2;
    }

    /**
     * Reapplies ThemeConfig.current colors to each view that has been inflated; the null checks
     * skip views whose stubs are still uninflated, and getView is null before onCreateView, so the
     * method then does nothing.
     */
    public void refreshTheme() {
        View view = getView();
        if (view == null) return;

        view.findViewById(R.id.ll_chart_container).setBackgroundColor(ThemeConfig.current.baseStyle.panelColor);
        lineTypeTabContainer.refreshTabs();
        if (indexTabContainer != null) indexTabContainer.refreshBackground();

        if (fqTextView != null) {
            fqTextView.setBackgroundColor(ThemeConfig.current.crosshairStyle.labelBackgroundColor);
            fqTextView.setTextColor(ThemeConfig.current.crosshairStyle.labelTextColor);
        }
        if (fqPopup != null) fqPopup.applyTheme();

        if (klineChartView != null) klineChartView.applyStyle();
        if (indexChartView != null) indexChartView.applyStyle();

        if (avg5ChartView != null) avg5ChartView.applyTheme();
        if (avg5VolumeChartView != null) avg5VolumeChartView.applyTheme();
        if (avgChartView != null) avgChartView.applyTheme();
        if (avgVolumeChartView != null) avgVolumeChartView.applyTheme();

        if (avgMarkView != null) avgMarkView.applyTheme();
        if (klineMarkView != null) klineMarkView.applyTheme();

        if (individualDetailFragment != null) individualDetailFragment.refresh();

        // Re-pushes the active data so adapters redraw with the new colors; the candle branch uses
        // FUTURE, which keeps the current scroll window unless it was never set.
        if (lineType == LineType.avg) refreshAvgData();
        else if (lineType == LineType.avg5d) refreshAvg5Data();
        else refreshKlineData(QueryType.FUTURE);
    }

    /**
     * Only writes once categoryInfo has been read in onViewCreated.
     */
    public void setCategoryEi(int ei) {
        if (categoryInfo != null) categoryInfo.ei = ei;
    }

    /**
     * Every load, cache save and delivery filter goes through this, so loads and deliveries match
     * only when computed from the same state; e.g. indexType "DK" gives QFQ always, while "MA"
     * with a chosen HFQ gives HFQ if isRealtimeSupported holds and BFQ otherwise.
     */
    private FQType resolveFqType() {
        if (indexType.equals("DK")) {
            return FQType.QFQ;
        }
        return isRealtimeSupported(lineType) ? fqType : FQType.BFQ;
    }

    /**
     * Needs categoryInfo, which is set in onViewCreated; true only for the QUOTE_SINA source
     * combined with ChartUtil2.isIndividualDaily for this line type and id.
     */
    private boolean isRealtimeSupported(LineType lineType) {
        return categoryInfo.getQuoteSrc() == CategoryInfo.QUOTE_SINA
                && ChartUtil2.isIndividualDaily(lineType, categoryInfo.id);
    }

    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    public QuoteManager getDataManager() {
        return dataManager;
    }

    /**
     * Detaches the previous manager first so it stops delivering to this fragment, then attaches
     * the new one; passing null only detaches.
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

    /**
     * Stored without being passed on; the detail fragment receives it as its tab listener when it
     * is created.
     */
    public void setChartListener(ChartDataController chartListener) {
        this.chartListener = chartListener;
    }

    /**
     * Converts through LineType.fromValue and triggers no reload, so it must be called before the
     * views are created or be followed by a load.
     */
    public void setLineType(String lineType) {
        this.lineType = LineType.fromValue(lineType);
    }

    public LineType getLineType() {
        return lineType;
    }

    /**
     * The popup is built once and its initial selection set only then; the window is dimmed to 0.6
     * while it shows and restored to full opacity on dismiss.
     */
    private void showFqPopup() {
        if (fqPopup == null) {
            fqPopup = new FQTypePopupWindow(getActivity());
            fqPopup.setOnSelectedListener(new FQTypePopupWindow.OnFQTypeSelectedListener() {
                @Override
                public void onSelected(String text, FQType fqType) {
                    fqTextView.setText(text);
                    ChartFragment2.this.fqType = fqType;

                    showLoading(QueryType.NORMAL);
                    // Uses the new choice directly; the FQ button is only visible when indexType
                    // isn't "DK" and isRealtimeSupported holds, where resolveFqType returns this
                    // same value, so deliverQuotes accepts the reply.
                    dataManager.load(lineType, QueryType.NORMAL, ChartFragment2.this.fqType);
                }
            });

            fqPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
            fqPopup.setFQType(resolveFqType());
        }
        setWindowAlpha(0.6f);
        fqPopup.showAsDropDown(fqTextView);
    }

    /**
     * 显示指标的弹出窗口
     */
    private void showIndexPopup(View converView) {
        // Created once and reused; the highlighted entry comes from klineAdapter's current source
        // type, so klineAdapter (made in onViewCreated) must exist. The window dims to 0.7 until
        // dismissDelete restores it.
        if (indexPopup == null) {
            indexPopup = new IndexTypePopupWindow(getContext());
            indexPopup.setOnItemClickListener(this::onIndexMenuSelected);
            indexPopup.setOnDismissListener(this::dismissIndexPopup);
        }
        indexNames.clear();
        indexNames.add("MA");
        indexNames.add("CBX");
        indexNames.add("TDX");
        indexPopup.setSelectedType(klineAdapter.getSourceType());

        setWindowAlpha(0.7f);
        indexPopup.showAsDropDown(converView);
    }

    private void onIndexMenuSelected(String data) {
        changeIndexType(data);
    }

    private void dismissIndexPopup() {
        setWindowAlpha(1.0f);
    }

    /**
     * Order matters: the adapter switches source first, the labels are redrawn with no data
     * (clearing the bottom label), the adapter's active data is cached under the new index key,
     * then notifyChanged redraws and the stale crosshair is cleared.
     */
    private void changeIndexType(String type) {
        this.indexType = type;
        klineAdapter.setSourceType(indexType);
        drawTopLabel(null, indexType, gkpLabel, markLabel);
        ChartCaches.getCache(categoryInfo.id, indexType).save(categoryInfo.id, lineType,
                klineAdapter.getActiveDatas(), resolveFqType());
        klineAdapter.notifyChanged();
        clearHighlight();
    }

    /**
     * Joins each label text with a trailing space and records where each starts; e.g. "MA5" and
     * "MA10" give "MA5 MA10 " with starts 0 and 4, colored over 0–4 and 4–9. With null data the
     * bottom label is set to empty text.
     */
    private void drawTopLabel(List<IndexLabel> data, String indexName, TextView gkpLabel, TextView bottomLabel) {
        int[] labelPositions = new int[0];
        String indexLabel = getIndexLabel(indexName);
        StringBuilder labelBuilder = new StringBuilder();
        if (data != null) {
            labelPositions = new int[data.size()];
            for (IndexLabel label : data) {
                labelPositions[data.indexOf(label)] = labelBuilder.length();
                labelBuilder.append(label.text + " ");
            }
        }
        Log.i("OnDrawTopLabel", labelBuilder.toString());
        SpannableString labelString = new SpannableString(labelBuilder.toString());

        for (int i = 0; i < labelPositions.length; i++) {
            int end = (i + 1 >= labelPositions.length) ? labelBuilder.length() : labelPositions[i + 1];
            labelString.setSpan(new ForegroundColorSpan(data.get(i).color), labelPositions[i], end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (gkpLabel != null) gkpLabel.setText(indexLabel);
        if (bottomLabel != null) bottomLabel.setText(labelString);
    }

    /**
     * 定位针上的小标签显示的文字
     */
    private String getIndexLabel(String indexType) {
        // Only "TDX" and "CBX" get their own text; any other value, null included, shows "MA".
        return "TDX".equals(indexType) ? "通道线" : "CBX".equals(indexType) ? "成本线" : "MA";
    }

    /**
     * 设置屏幕透明度
     */
    private void setWindowAlpha(float colorPercent) {
        // Changes the alpha of the whole activity window, so each dim must be paired with a
        // restore on dismiss; does nothing while detached.
        if (getActivity() == null) return;
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = colorPercent;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 屏幕方向变化的时候执行的逻辑
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Page size is the screen width in dp divided by 7, e.g. 360dp gives 51 candles and 640dp
        // gives 91; scaleController is created in onViewCreated and must exist here.
        super.onConfigurationChanged(newConfig);
        float xdpi = getContext().getResources().getDisplayMetrics().widthPixels / getContext().getResources().getDisplayMetrics().density;
        scaleController.setPageSize((int) (xdpi / 7));

        // K线图方向变化刷新数据
        if (!ChartUtil2.isAverageType(lineType)) {
            // A NORMAL refresh applies the new page size and resets the window to the last page.
            refreshKlineData(QueryType.NORMAL);
        }
        // 显示全屏按钮
        updateFullScreenButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up only views that are always in the layout; chart views sit in stubs inflated
        // later by the init methods.
        long start = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_stock_chart2, container, false);
        Log.i(TAG, "display layout use time: " + (System.currentTimeMillis() - start));

        view.findViewById(R.id.ll_chart_container).setBackgroundColor(ThemeConfig.current.baseStyle.panelColor);

        lineTypeTabContainer = (LineTypeTabContainer) view.findViewById(R.id.line_type_tab_container);
        progressBar = (ProgressBar) view.findViewById(R.id.chart_module_progress_bar);
        chartContainer = (ViewGroup) view.findViewById(R.id.fl_chart);

        fullScreenButton = (ImageView) view.findViewById(R.id.iv_full_screen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the click work, and the
                // analytics call follows; flipping the requested orientation leads to the
                // configuration change handled in onConfigurationChanged.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int newOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                getActivity().setRequestedOrientation(newOrientation);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    private void showNetReminder(View parent) {
        if (viewDestroyed) return;
        if (netReminderView != null) return;
        // A ViewStub can be inflated only once, which is why the netReminderView check above must
        // come first.
        View reminderView = ((ViewStub) parent.findViewById(R.id.stub_net_reminder)).inflate();
        ThemeConfig.BaseStyle baseStyle = ThemeConfig.current.baseStyle;
        netReminderView = reminderView.findViewById(R.id.rl_net_remind);
        netReminderView.setBackgroundColor(baseStyle.backgroundColor);
        ((ImageView) netReminderView.findViewById(R.id.iv_net_remind)).setImageDrawable(getResources().getDrawable(baseStyle.refreshDrawable));
        netReminderView.setOnClickListener(this::onNetReminderClick);
    }

    @SensorsDataInstrumented
    private void onNetReminderClick(View v) {
        // Tapping the reminder retries a NORMAL load, which also shows the spinner and hides the
        // reminder.
        requestData();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order: the category is read first because nearly everything below uses it; adapters and
        // gesture handlers are made here, while chart views wait until initChartViewsOnUi runs for
        // a delivery, reminder or line-type change.
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;

        categoryInfo = getArguments().getParcelable("CategoryInfo");
        lineTypeTabContainer.setCategoryInfo(categoryInfo);
        lineTypeTabContainer.setmWindow(getActivity().getWindow());
        // 设置DK的显隐
        lineTypeTabContainer.setDKVisiable(categoryInfo.hasDk());
        lineTypeTabContainer.setOnLineTypeChangeListener(this);
        // A manager injected earlier through setDataManager skips this, including the subscribe2
        // call that onDestroy balances with unsubscribe2.
        if (dataManager == null) {
            dataManager = QuoteManager.getInstance(categoryInfo);
            dataManager.isGkpReady(lineType);
            dataManager.subscribe2();
        }

        klineAdapter = new CandleChartAdapter(getActivity());
        indexAdapter = new KLineChartAdapter(getActivity());
        avgAdapter = new AvgChartAdapter2(getActivity());
        avgVolumeAdapter = new AvgVolumeChartAdapter2(getActivity());
        avg5Adapter = new AvgChartAdapter2(getActivity());
        avg5VolumeAdapter = new AvgVolumeChartAdapter2(getActivity());

        // One listener instance serves edge, tap, highlight and scroll callbacks, and
        // initKlineViews attaches it to both candle charts so they share one visible window.
        scaleController = new KlineGestureListener();
        scaleController.setEdgeListener(this);
        scaleController.setChartTapListener(this);
        scaleController.setHighlightListener(this);
        scaleController.setScrollListener(this);

        float xdpi = getContext().getResources().getDisplayMetrics().widthPixels / getContext().getResources().getDisplayMetrics().density;
        scaleController.setPageSize((int) (xdpi / 7));

        // Intraday and five-day views each get their own handler, both calling back into this
        // fragment for refresh and highlight events.
        avgGestureHandler = new ChartGestureHandler();
        avgGestureHandler.setChartTarget(this);
        avgGestureHandler.setHighlightCallback(this);

        avg5GestureHandler = new ChartGestureHandler();
        avg5GestureHandler.setChartTarget(this);
        avg5GestureHandler.setHighlightCallback(this);


        //更新LineTypeTab
        updateLineTypeTab();

        loadExtraData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted UI tasks and the init methods check this flag instead of touching views after
        // destruction.
        viewDestroyed = true;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Reattaches the receiver and callback cleared in onPause, requests a fresh NORMAL load,
        // then lets the manager resume continuous loading.
        super.onResume();
        if (dataManager != null) {
            dataManager.setReceiver(this);
            dataManager.setQuoteCallback(this);
        }
        long start = System.currentTimeMillis();
        this.requestData();

        Log.i(TAG, "display onViewCreated use time: " + (System.currentTimeMillis() - start));
        dataManager.startLoading();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        // Detaching first means no deliveries reach the fragment while paused.
        super.onPause();
        if (dataManager != null) {
            dataManager.setReceiver(null);
            dataManager.setQuoteCallback(null);
        }
        dataManager.stopLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataManager.unsubscribe2();
    }

    /**
     * Acts only after the candle views are inflated, since fqTextView and dkTipLayout come from
     * the same stub; "DK" shows its tip, real-time support shows the FQ button, anything else
     * hides both.
     */
    private void updateFqVisibility() {
        // 隐藏FQ
        if (fqTextView != null) {
            if (indexType.equals("DK")) {
                fqTextView.setVisibility(View.GONE);
                dkTipLayout.setVisibility(View.VISIBLE);
            } else if (isRealtimeSupported(lineType)) {
                fqTextView.setVisibility(View.VISIBLE);
                dkTipLayout.setVisibility(View.GONE);
            } else {
                fqTextView.setVisibility(View.GONE);
                dkTipLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateGkpVisibility() {
        if (gkpLabel == null) return;
        // The label shows only for daily k1d, a non-DK mode, an HS_TYPE category resolved as
        // INDIVIDUAL and showGkp set; every other case falls through to GONE.
        if (LineType.k1d.equals(lineType) && !"DK".equals(indexType) && categoryInfo != null && categoryInfo.type == CategoryInfo.HS_TYPE) {
            QuotationType type = QuotationTypeResolver.resolve(categoryInfo.id);
            if (type == QuotationType.INDIVIDUAL && categoryInfo.showGkp) {
                gkpLabel.setVisibility(View.VISIBLE);
                gkpLabel.setText(getIndexLabel(indexType));
                return;
            }
        }
        gkpLabel.setVisibility(View.GONE);
    }

    /**
     * Shows the KP tip only while indexType is exactly "KP", and does nothing until the candle
     * views exist.
     */
    private void updateKpVisibility() {
        if (kpTipLayout != null) {
            if (indexType.equals("KP")) {
                kpTipLayout.setVisibility(View.VISIBLE);
            } else {
                kpTipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * newIndexType is the index type chosen with the tab. Re-selecting the same pair returns
     * early without reloading. The highlight is cleared before lineType changes, because
     * clearHighlight picks its gesture handler by the current line type.
     */
    @Override
    public void onLineTypeChanged(LineType newLineType, LineType oldLineType, String newIndexType) {
        long start = System.currentTimeMillis();
        if (this.lineType == newLineType && indexType.equals(newIndexType)) {
            // 如果是同一根K线
            return;
        }
        clearHighlight();
        indexType = newIndexType;
        this.lineType = newLineType;

        // Views for the new type are set up before requestData, so the container exists when
        // deliverQuotes fills its adapters.
        dataManager.isGkpReady(newLineType);
        initChartViewsOnUi();
        requestData();
        updateFqVisibility();
        updateGkpVisibility();
        updateKpVisibility();
        // The detail panel belongs to the intraday view only.
        if (newLineType == LineType.avg) {
            refreshDetailPanel();
        }

        if (this.chartListener != null) {
            chartListener.switchLineType(newLineType, newIndexType);
        }
        // 更新显示全屏按钮
        updateFullScreenButton();
        // Both crosshair mark views are hidden because a reading from the previous line type no
        // longer applies.
        if (avgMarkView != null) {
            avgMarkView.setVisibility(View.GONE);
        }
        if (klineMarkView != null) {
            klineMarkView.setVisibility(View.GONE);
        }
        Log.i(TAG, "display onLineTypeChanged use time: " + (System.currentTimeMillis() - start));
    }

    /**
     * Hidden in landscape; in portrait the right margin is 8dp, or 8 + 126 = 134dp when the detail
     * panel is visible in the intraday view, keeping the button clear of it.
     */
    private void updateFullScreenButton() {
        if (fullScreenButton == null) return;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenButton.setVisibility(View.GONE);
        } else {
            float rightMargin = Utils.convertDpToPixel(8);
            if (individualDetailContainer != null && individualDetailContainer.getVisibility() == View.VISIBLE
                    && lineType == LineType.avg) {
                rightMargin += Utils.convertDpToPixel(126);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fullScreenButton.getLayoutParams();
            layoutParams.rightMargin = (int) rightMargin;
            fullScreenButton.setLayoutParams(layoutParams);
            fullScreenButton.setVisibility(View.VISIBLE);
        }
    }

    protected void initTimerAxis() {
        // Built from the category's bond category; the adapters receive it through getTimerAxis
        // when their views are initialized.
        timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), true);
    }

    @Override
    public void deliverQuotes(List<QuoteData> quotes, String categoryId, LineType lineType, QueryType queryType, FQType fqType) {
        // Drops null lists, other categories and adjustments that don't match the current
        // resolveFqType; deliveries for another line type are ignored as well.
        if (quotes == null || !this.categoryInfo.id.equals(categoryId) || resolveFqType() != fqType) {
            return;
        }
        if (this.lineType == lineType) {
            // An empty FUTURE reply means nothing new and leaves the spinner state alone; an empty
            // HISTORY reply means no older data, so only the spinner is hidden.
            if (queryType == QueryType.FUTURE && quotes.isEmpty()) {
                return;
            }
            if (queryType == QueryType.HISTORY && quotes.isEmpty()) {
                hideLoading();
                return;
            }
            long start = System.currentTimeMillis();
            if (timerAxis == null) {
                initTimerAxis();
            }
            // The refresh methods below read from dataManager.queryQuotes, so the quotes parameter
            // serves only as a signal and emptiness check.
            initChartViewsOnUi();
            if (this.lineType == LineType.avg) {
                refreshAvgData();
            } else if (this.lineType == LineType.avg5d) {
                refreshAvg5Data();
            } else {
                refreshKlineData(queryType);
            }
            hideLoading();
            Log.d(TAG, "display onReceiverData use time: " + (System.currentTimeMillis() - start) + "," + lineType + queryType);
        }
    }

    /**
     * Leaves exactly one inflated container visible: the candle container shows for every line
     * type other than avg and avg5d.
     */
    private void updateContainerVisibility(LineType lineType) {
        if (viewDestroyed) return;

        if (avgContainer != null) {
            avgContainer.setVisibility(lineType == LineType.avg ? View.VISIBLE : View.GONE);
        }
        if (avg5Container != null) {
            avg5Container.setVisibility(lineType == LineType.avg5d ? View.VISIBLE : View.GONE);
        }
        if (klineContainer != null) {
            klineContainer.setVisibility(lineType == LineType.avg || lineType == LineType.avg5d
                    ? View.GONE : View.VISIBLE);
        }
    }

    private void initChartViewsOnUi() {
        // Callers include manager callbacks, so view work is routed through runOnUiThread, which
        // runs at once on the UI thread and queues otherwise; it needs an attached activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) return;

                long start = System.currentTimeMillis();
                if (lineType == LineType.avg) {
                    initAvgViews();
                } else if (lineType == LineType.avg5d) {
                    initAvg5Views();
                } else {
                    initKlineViews();
                }
                updateContainerVisibility(lineType);

                long end = System.currentTimeMillis();
                Log.d(TAG, "display initKLineChartView " + lineType + " use time: " + (end - start));
            }
        });
    }

    public void setKpVisible(boolean visiable) {
        if (this.lineTypeTabContainer != null) {
            this.lineTypeTabContainer.setKPVisiable(visiable);
        }
    }

    // 请求网络获取数据
    protected void requestData() {
        // Shows the spinner, then requests a NORMAL load with the resolved adjustment; the reply
        // comes back through deliverQuotes.
        showLoading(QueryType.NORMAL);
        dataManager.load(lineType, QueryType.NORMAL, resolveFqType());
    }

    private void hideLoading() {
        // Posted so it can be called from delivery callbacks; also hides the network reminder left
        // by requestQuotes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) return;
                progressBar.setVisibility(View.GONE);
                if (netReminderView != null) netReminderView.setVisibility(View.GONE);
            }
        });
    }

    private void showNetReminderState() {
        if (viewDestroyed) return;
        // Inflates the views for the current type first so the layout is in place, then shows the
        // reminder in place of the spinner.
        initChartViewsOnUi();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    showNetReminder(getView());
                    netReminderView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showLoading(final QueryType queryType) {
        if (viewDestroyed) return;
        // Hides any reminder and shows the spinner; the queryType argument does not change the
        // behavior.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netReminderView != null) netReminderView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 第一步初始化K线的内容
     */
    private void initKlineViews() {
        // Mark views are inflated first because klineMarkView.bindChart needs them; the null
        // checks keep the stub from being inflated twice.
        if (viewDestroyed) return;
        initMarkViews();
        if (klineChartView == null && indexChartView == null) {
            View klineLayout = ((ViewStub) getView().findViewById(R.id.stub_kline_view)).inflate();
            klineContainer = (ViewGroup) klineLayout.findViewById(R.id.kline_chart_view_container);
            klineChartView = (KlineChartView) klineLayout.findViewById(R.id.chart_module_kline_chart_view);
            indexChartView = (IndexChartView) klineLayout.findViewById(R.id.chart_sub_kline_chart_view);
            indexTabContainer = (IndexTabContainer) klineLayout.findViewById(R.id.chart_sub_index_tab_container);
            fqTextView = (TextView) klineLayout.findViewById(R.id.tv_fq);
            markLabel = (TextView) klineLayout.findViewById(R.id.mark_label);
            dkTipLayout = (LinearLayout) klineLayout.findViewById(R.id.ll_dk_tip);
            gkpLabel = (TextView) klineLayout.findViewById(R.id.tv_gkp_label);
            gkpLabel.setOnClickListener(this::onIndexButtonClick);
            kpTipLayout = (LinearLayout) klineLayout.findViewById(R.id.ll_kp_tip);

            fqTextView.setBackgroundColor(ThemeConfig.current.crosshairStyle.labelBackgroundColor);
            fqTextView.setTextColor(ThemeConfig.current.crosshairStyle.labelTextColor);
            // 复权按钮默认隐藏
            if (!"DK".equals(indexType)) {
                isRealtimeSupported(lineType);
            }
            // The FQ button always starts hidden here and is shown later by updateFqVisibility
            // when real-time adjustment applies; its text follows fqType, with anything other than
            // QFQ or HFQ shown as unadjusted.
            fqTextView.setVisibility(View.GONE);
            fqTextView.setText(fqType == FQType.QFQ ? "前复权" : fqType == FQType.HFQ
                    ? "后复权" : "不复权");
            fqTextView.setOnClickListener(this::onFqButtonClick);

            kpTipLayout.setVisibility("KP".endsWith(indexType) ? View.VISIBLE : View.GONE);

            klineMarkView.bindChart(klineChartView);
            indexTabContainer.setOnIndexChangedListener(this);
            // Restores the lower chart's tab to the index last chosen in onIndexChanged.
            setIndexTab(defaultIndexType);
            klineChartView.setOnChartGestureListener(scaleController);
            klineAdapter.setTimerAxis(getTimerAxis());
            klineAdapter.setCategoryInfo(this.categoryInfo);
            klineChartView.setChartAdapter(klineAdapter);

            indexChartView.setOnChartGestureListener(scaleController);
            indexAdapter.setTimerAxis(getTimerAxis());
            indexAdapter.setCategoryInfo(this.categoryInfo);
            indexChartView.setChartAdapter(indexAdapter);

            scaleController.setAutoHide(false);

            // Rebuilds the mark label with each entry in its own color and three spaces between
            // entries; a null or empty list keeps the previous text.
            klineChartView.setOnDrawLabelListener(new DrawLabelListener() {
                @Override
                public void onDrawLabel(List<IndexLabel> data) {
                    SpannableStringBuilder labelString = new SpannableStringBuilder();
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            SpannableString tmp = new SpannableString(data.get(i).text);
                            tmp.setSpan(new ForegroundColorSpan(data.get(i).color), 0, data.get(i).text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            labelString.append(tmp);
                            labelString.append("   ");
                        }
                        markLabel.setText(labelString);
                    }
                }
            });
        }
    }

    @SensorsDataInstrumented
    private void onIndexButtonClick(View view) {
        showIndexPopup(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFqButtonClick(View view) {
        showFqPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 第一步初始化分时内容
     */
    private void initAvgViews() {
        // Both intraday charts share avgGestureHandler; the detail container is shown only for
        // INDIVIDUAL categories with the panel not hidden, and updateMarkTarget binds the mark
        // view once the chart exists.
        if (viewDestroyed) return;

        initMarkViews();
        if (avgChartView == null && avgVolumeChartView == null) {
            View view = ((ViewStub) getView().findViewById(R.id.stub_avg_view)).inflate();
            avgChartView = (AvgChartView) view.findViewById(R.id.chart_avg_view);
            avgContainer = (ViewGroup) view.findViewById(R.id.chart_avg_view_container);
            avgVolumeChartView = (AvgVolumnChartView) view.findViewById(R.id.avg_volumn_chart_view);
            individualDetailContainer = (ViewGroup) view.findViewById(R.id.fl_individual_detail_container);
            individualDetailContainer.setVisibility(!this.individualDetailHidden &&
                    categoryInfo.getQuotationType() == QuotationType.INDIVIDUAL ? View.VISIBLE : View.GONE);

            avgChartView.setOnChartGestureListener(avgGestureHandler);
            avgAdapter.setCategoryInfo(this.categoryInfo);
            avgAdapter.setTimerAxis(getTimerAxis());
            avgChartView.setChartAdapter(avgAdapter);
            updateMarkTarget();

            avgVolumeChartView.setOnChartGestureListener(avgGestureHandler);
            avgVolumeAdapter.setTimerAxis(getTimerAxis());
            avgVolumeAdapter.setCategoryInfo(categoryInfo);
            avgVolumeChartView.setChartAdapter(avgVolumeAdapter);

            avgGestureHandler.setEnabled(false);
            if (categoryInfo.getQuotationType() == QuotationType.INDIVIDUAL) {
                updateIndividualDetail();
            }
        }
    }

    private void initAvg5Views() {
        // Mirrors initAvgViews for the five-day stub, without the detail panel.
        if (viewDestroyed) return;

        initMarkViews();
        if (avg5ChartView == null && avg5VolumeChartView == null) {
            View view = ((ViewStub) getView().findViewById(R.id.stub_avg5_view)).inflate();
            avg5ChartView = (AvgChartView) view.findViewById(R.id.chart_avg5_view);
            avg5Container = (ViewGroup) view.findViewById(R.id.chart_avg5_view_container);
            avg5VolumeChartView = (AvgVolumnChartView) view.findViewById(R.id.avg5_volumn_chart_view);

            avg5ChartView.setOnChartGestureListener(avg5GestureHandler);
            avg5Adapter.setTimerAxis(getTimerAxis());
            avg5Adapter.setCategoryInfo(this.categoryInfo);
            avg5ChartView.setChartAdapter(avg5Adapter);
            updateMarkTarget();

            avg5VolumeChartView.setOnChartGestureListener(avg5GestureHandler);
            avg5VolumeAdapter.setTimerAxis(getTimerAxis());
            avg5VolumeAdapter.setCategoryInfo(categoryInfo);
            avg5VolumeChartView.setChartAdapter(avg5VolumeAdapter);
        }
    }

    private void updateIndividualDetail() {
        // Reuses a tagged child fragment if one exists and re-adds its view when detached;
        // otherwise creates one, and executePendingTransactions makes it attached before
        // setTabListener. commitAllowingStateLoss lets the commit go through even after state was
        // saved.
        if (viewDestroyed) return;

        if (!individualDetailHidden) {
            IndividualDetailFragment fragment = (IndividualDetailFragment) getChildFragmentManager().findFragmentByTag(IndividualDetailFragment.class.getSimpleName());
            if (fragment == null) {
                individualDetailFragment = IndividualDetailFragment.newInstance(categoryInfo);
                getChildFragmentManager().beginTransaction().replace(R.id.fl_individual_detail_container,
                        individualDetailFragment, IndividualDetailFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
                individualDetailFragment.setTabListener(chartListener);
            } else {
                individualDetailFragment = fragment;
                if (individualDetailFragment.getView().getParent() == null) {
                    ((ViewGroup) getView().findViewById(R.id.fl_individual_detail_container)).addView(individualDetailFragment.getView());
                }
            }
            individualDetailContainer.setVisibility(View.VISIBLE);
            if (quoteData != null) individualDetailFragment.setBigOrderRatio(quoteData.high);
            // Five-level order data is skipped for isHkUsHsgt categories.
            if (!categoryInfo.isHkUsHsgt()) individualDetailFragment.loadFiveOrder();
        } else {
            // When hidden, the child fragment is removed and the container collapsed; the
            // full-screen button margin is then recomputed from the new visibility.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(IndividualDetailFragment.class.getSimpleName());
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            }
            individualDetailContainer.setVisibility(View.GONE);
        }
        updateFullScreenButton();
    }

    /**
     * Both mark views live in one stub, so checking both keeps it to a single inflate; amounts may
     * still be null here and are supplied later by loadAmounts.
     */
    private void initMarkViews() {
        if (viewDestroyed) return;

        if (avgMarkView == null && klineMarkView == null) {
            View markView = ((ViewStub) getView().findViewById(R.id.stub_mark_view)).inflate();
            avgMarkView = (AvgMarkView) markView.findViewById(R.id.avg_mark_view);
            klineMarkView = (KlineMarkView) markView.findViewById(R.id.kline_mark_view);
            klineMarkView.setType(categoryInfo.getQuotationType());
            klineMarkView.setAmounts(amounts);
        }
    }

    /**
     * Points the shared avgMarkView at whichever intraday-style chart is active; klineMarkView is
     * bound in initKlineViews instead.
     */
    private void updateMarkTarget() {
        if (avgMarkView != null) {
            if (lineType == LineType.avg && avgChartView != null) {
                avgMarkView.bindChartView(avgChartView);
            } else if (lineType == LineType.avg5d && avg5ChartView != null) {
                avgMarkView.bindChartView(avg5ChartView);
            }
        }
    }

    /**
     * Does nothing outside the intraday view; a null result means the manager has no cached data
     * yet. Price and volume adapters get the same list.
     */
    protected void refreshAvgData() {
        if (lineType == LineType.avg) {
            List<QuoteData> quoteDatas = dataManager.queryQuotes(LineType.avg, resolveFqType());
            if (quoteDatas == null) return;
            updateMarkTarget();
            avgAdapter.setData(quoteDatas, categoryInfo, LineType.avg);
            avgVolumeAdapter.setData(quoteDatas, categoryInfo, LineType.avg);
        }
    }

    protected void refreshAvg5Data() {
        if (lineType == LineType.avg5d) {
            List<QuoteData> quoteDatas = dataManager.queryQuotes(LineType.avg5d, resolveFqType());
            if (quoteDatas == null) return;
            updateMarkTarget();
            avg5Adapter.setData(quoteDatas, categoryInfo, LineType.avg5d);
            avg5VolumeAdapter.setData(quoteDatas, categoryInfo, LineType.avg5d);
        }
    }

    /**
     * Central candle refresh: moves the window by query type, copies it into both adapters and
     * hands them the cached quotes; the gkp data is only used on the non-FUTURE path.
     */
    protected void refreshKlineData(QueryType queryType) {
        List<QuoteData> quoteDatas = dataManager.queryQuotes(lineType, resolveFqType());
        List dataBeans = dataManager.getGkpData();
        if (quoteDatas == null) return;

        int size = quoteDatas.size();

        /**
         * 如果最大坐标尚未初始化则默认重置到最大坐标位置
         */
        if (scaleController.getMaxIndex() == 0) {
            queryType = QueryType.NORMAL;
        }
        /**
         * 根据请求数据的类型决定最大坐标的偏移量
         */
        if (queryType == QueryType.NORMAL) {
            klineAdapter.setVisibleCount(scaleController.getPageSize());
            indexAdapter.setVisibleCount(scaleController.getPageSize());
            // reset到最后一屏
            scaleController.resetToEnd(size);
        } else if (queryType == QueryType.FUTURE) {
            // FUTURE appends at the end and HISTORY prepends at the start, each telling the
            // controller the new total so the window keeps pointing at the same candles.
            scaleController.onDataAppended(size);
        } else if (queryType == QueryType.HISTORY) {
            scaleController.onDataShifted(size);
        }
        /**
         * 重置显示范围到当前页，避免数据更新而显示范围未进行跟随变化的情况
         */
        klineAdapter.setBaseValue(dataManager.getFirstSellMoney());
        klineAdapter.setRange(scaleController.getStartIndex(), scaleController.getEndIndex());
        if (queryType == QueryType.FUTURE) {
            // FUTURE uses refreshData with the existing data; NORMAL and HISTORY replace it and
            // attach the gkp data.
            klineAdapter.refreshData(quoteDatas, categoryInfo, lineType, indexType, resolveFqType());
        } else {
            klineAdapter.setDataWithBeans(quoteDatas, categoryInfo, lineType, indexType, resolveFqType(), dataBeans);
        }

        indexAdapter.setRange(scaleController.getStartIndex(), scaleController.getEndIndex());
        if (queryType == QueryType.FUTURE) {
            // The lower chart uses the tab's index rather than indexType.
            indexAdapter.refreshData(quoteDatas, categoryInfo, lineType, getKlineIndexType(), resolveFqType());
        } else {
            indexAdapter.setDataWithBeans(quoteDatas, categoryInfo, lineType, getKlineIndexType(), resolveFqType(), dataBeans);
        }

        // Repeats cheaply: loadAmounts returns once amounts are loaded or loading, and
        // loadShareOut once shareOut is positive.
        loadExtraData();
    }

    private String getKlineIndexType() {
        // Falls back to defaultIndexType until the candle views, and so the tab container, exist.
        return indexTabContainer != null ? indexTabContainer.getCurrentIndexType() : defaultIndexType;
    }

    @Override
    public void requestQuotes(String id, LineType lineType, QueryType queryType, FQType fqType) {
        if (this.timerAxis == null) {
            initTimerAxis();
        }

        if (queryType == QueryType.NORMAL) {
            showNetReminderState();
        }

    }

    @Override
    public void requestLoad(LineType lineType, FQType fqType) {
        // only do the refresh of fq refresh while the current fq type request matched
        if (lineType == this.lineType && fqType == resolveFqType())
            dataManager.load(this.lineType, QueryType.NORMAL, fqType);
    }

    /**
     * 日、周、月向左滑动时，接近从头开始的时候，就通过dataManager去获取历史数据
     */
    @Override
    public void onNearStart() {
        Log.i(TAG, "=====onQueryHistory=====");
        // Only daily types from the QUOTE_SINA source page backward, and only while
        // hasAdjustedFlag is false for this type and adjustment; results return as HISTORY through
        // deliverQuotes.
        if (ChartUtil2.isDailyType(lineType) && categoryInfo.getQuoteSrc() == CategoryInfo.QUOTE_SINA) {
            if (!dataManager.hasAdjustedFlag(lineType, resolveFqType())) {
                showLoading(QueryType.HISTORY);
                dataManager.load(lineType, QueryType.HISTORY, resolveFqType());
            }

        }
    }

    @Override
    public void onReachEnd() {
        // 当滑动到尾部时
        Log.i(TAG, "=====onQueryFuture=====");
    }

    @Override
    public boolean onDoubleTap(Chart chart, MotionEvent event) {
        // A double tap on the lower index chart is consumed with no action; elsewhere the result
        // comes from chartListener.hasDataAt for the current orientation, or false without a
        // listener.
        Log.i(TAG, "=====onRequestedOrientation=====");
        if (chart == indexChartView && indexChartView != null) {
            return true;
        }
        return chartListener != null ? chartListener.hasDataAt(getResources().getConfiguration().orientation) : false;
    }

    @Override
    public boolean onSingleTap(Chart chart, MotionEvent event) {
        // A single tap on the lower index chart moves to the next index tab; taps elsewhere are
        // not consumed.
        if (chart == indexChartView && indexChartView != null) {
            indexTabContainer.selectNextTab();
            return true;
        }
        return false;
    }

    /**
     * k线图开始高亮显示
     */
    @Override
    public void onLongPressed() {
        // Stops the parent container from intercepting touches so the drag moves the crosshair
        // instead of scrolling the parent, then asks the controller to reload.
        Log.i(TAG, "=====onShowHighLight=====");
        this.chartContainer.requestDisallowInterceptTouchEvent(true);
        if (chartListener != null) {
            this.chartListener.reload();
        }
    }

    /**
     * k线图停止高亮显示
     */
    @Override
    public void onHighlightHidden() {
        // Lets the parent intercept touches again and asks the controller to refresh, if one is
        // set.
        Log.i(TAG, "=====onHideHighLight=====");
        this.chartContainer.requestDisallowInterceptTouchEvent(false);
        if (this.chartListener == null) {
            return;
        }
        this.chartListener.refresh();

    }

    /**
     * 指标发生变化，走这里
     */
    @Override
    public void onIndexChanged(View view, String oldIndex, String newIndex) {
        // Mirrors changeIndexType for the lower chart: remembers the index for setIndexTab,
        // switches the adapter, caches its active data under the new key, redraws and clears the
        // crosshair.
        defaultIndexType = newIndex;
        indexAdapter.setSourceType(newIndex);
        ChartCaches.getCache(categoryInfo.id, newIndex).save(categoryInfo.id, lineType,
                indexAdapter.getActiveDatas(), resolveFqType());
        indexAdapter.notifyChanged();
        clearHighlight();
    }

    private void clearHighlight() {
        // Picks the handler for the current view; null checks cover calls before onViewCreated
        // creates the handlers.
        if (lineType == LineType.avg) {
            if (avgGestureHandler != null) {
                avgGestureHandler.clearHighlight();
            }
        } else if (lineType == LineType.avg5d) {
            if (avg5GestureHandler != null) {
                avg5GestureHandler.clearHighlight();
            }
        } else {
            if (scaleController != null) {
                scaleController.hideHighlight2();
            }
        }
    }

    private void updateLineTypeTab() {
        if (lineTypeTabContainer == null) {
            return;
        }
        // Syncs the tab strip with lineType and indexType.
        lineTypeTabContainer.updateSelection(this.lineType, indexType);

    }

    private void setIndexTab(String data) {
        // The tab container exists only after initKlineViews, which is where this is called; null
        // or empty names are ignored.
        if (indexAdapter == null) return;
        if (data == null || data.isEmpty()) return;

        indexTabContainer.setCurrentTabIndex(data);
    }

    @Override
    public void onRefreshStart() {
        // Blocks parent touch interception for the duration of the refresh gesture and shows the
        // controller's loading state; onRefreshEnd undoes both.
        chartContainer.requestDisallowInterceptTouchEvent(true);
        if (chartListener != null) chartListener.showLoading();
    }

    @Override
    public void onRefreshEnd() {
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (chartListener != null) chartListener.hideLoading();
    }

    @Override
    public void receive(QuoteData quote) {
        // Live quote tick; quote must be non-null because its open field is read right away for
        // the volume bar width.
        this.quoteData = quote;
        if (klineAdapter != null) klineAdapter.setPreQuote(quoteData);

        if (avgVolumeAdapter != null) avgVolumeAdapter.setBarWidth(quoteData.open);
        if (avg5VolumeAdapter != null) avg5VolumeAdapter.setBarWidth(quoteData.open);

        if (ChartUtil2.isAverageType(lineType)) {
            if (lineType == LineType.avg) {
                refreshDetailPanel();
                refreshAvgData();
            } else {
                refreshAvg5Data();
            }
        } else {
            // Candle views append as FUTURE; daily "DK" also fetches a QFQ future load and minute
            // types a BFQ future load.
            refreshKlineData(QueryType.FUTURE);
            if (lineType == LineType.k1d && indexType.equals("DK")) {
                // DK需要刷新前复权数据
                this.dataManager.load(lineType, QueryType.FUTURE, FQType.QFQ);
            }

            if (ChartUtil2.isMinuteType(lineType)) {
                dataManager.load(lineType, QueryType.FUTURE, FQType.BFQ);
            }
        }
    }

    private void refreshDetailPanel() {
        // Runs only with the panel shown, its fragment attached and a category other than
        // isHkUsHsgt; the ratio falls back to 0 before any quote arrives.
        if (categoryInfo != null && !this.individualDetailHidden && individualDetailFragment != null
                && individualDetailFragment.isAdded() && !categoryInfo.isHkUsHsgt()) {
            individualDetailFragment.setBigOrderRatio(quoteData != null ? quoteData.high : 0.0F);
            individualDetailFragment.refreshDetailIfVisible();
            individualDetailFragment.loadFiveOrder();
        }
    }

    private void loadExtraData() {
        loadAmounts();
        loadShareOut();
    }

    public void loadAmounts() {
        // Only for the QUOTE_SINA source, and skipped while amounts are loaded or a request is in
        // flight; the request runs on the io scheduler while results are posted to the main
        // looper, so fields and klineMarkView change on the main thread.
        if (categoryInfo.getQuoteSrc() == CategoryInfo.QUOTE_SINA
                && (amounts == null || amounts.isEmpty()) && !amountsLoading) {
            amountsLoading = true;
            ChartServices.getMarketService().getAmountBySymbol(categoryInfo.id)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Clearing the flag on error lets a later loadExtraData retry.
                            new Handler(Looper.getMainLooper()).post(() -> amountsLoading = false);
                        }

                        @Override
                        public void onNext(Object object) {
                            new Handler(Looper.getMainLooper()).post(() -> handleAmounts((SinaResult<List<Amount>>) object));
                        }

                        private void handleAmounts(SinaResult<List<Amount>> result) {
                            // An unsuccessful result also clears the flag and keeps amounts empty,
                            // so the next call retries.
                            amountsLoading = false;
                            if (result.isSuccess()) {
                                amounts = result.result.data;
                                if (klineMarkView != null) klineMarkView.setAmounts(amounts);
                            }
                        }
                    });
        }
    }

    private void loadShareOut() {
        // Fetched only for non-HS categories without a positive shareOut; until it is set, each
        // loadExtraData repeats the request.
        if (categoryInfo.type != CategoryInfo.HS_TYPE && categoryInfo.shareOut <= 0) {
            Stock stock = categoryInfo.getStock();
            HttpApiFactory.getRjhyStockApi().stockFundamental(stock.symbol, stock.market).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    Log.d(TAG, "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(TAG, e.toString());
                }

                @Override
                public void onNext(Object o) {
                    handleFundamental((FdResult<StockFundamental>) o);
                }

                private void handleFundamental(FdResult<StockFundamental> result) {
                    // The total share string is parsed into a double and stored on the category.
                    categoryInfo.shareOut = Double.parseDouble(result.data.getData().getTotalShare());
                }
            });
        }
    }

    public void onStaticUpdated(Stock.Static data) {
        // Acts only the first time a non-empty duration arrives; the rebuilt axis is pushed to the
        // intraday and five-day adapters, which then redraw.
        if (categoryInfo.duration == null && data.duration != null && data.duration.size() > 0) {
            categoryInfo.setDuration(data.duration);
            initTimerAxis();
            if (avgAdapter != null) {
                avgAdapter.setTimerAxis(timerAxis);
                avgAdapter.notifyChanged();
            }
            if (avg5Adapter != null) {
                avg5Adapter.setTimerAxis(timerAxis);
                avg5Adapter.notifyChanged();
            }
        }
    }

    public void refreshIfVisible() {
        // Reloads only when the detail panel is hidden and the fragment is visible.
        if (individualDetailHidden && this.isVisible()) {
            requestData();
        }
    }

    public void setIndividualDetailHidden(boolean hidden) {
        // Applies immediately when visible; the child fragment is only touched once the intraday
        // views, and so the container, exist.
        individualDetailHidden = hidden;
        if (this.isVisible()) {
            if (individualDetailContainer != null) updateIndividualDetail();
            requestData();
        }
    }

    @Override
    public boolean hasMoreData() {
        // Reports the hidden state of the detail panel.
        return this.individualDetailHidden;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Forwards to the framework, then reports the hidden change to analytics.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards to the framework, then reports the visibility hint to analytics.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
