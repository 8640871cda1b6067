/*
 * Shows one contract's detail screen: a child ChartFragment for the time-share and K-line charts,
 * a price panel that differs between portrait and landscape, a portrait-only bottom bar
 * (watchlist, alerts, compass, quick trade) and a portrait-only tabbed panel of trades, news and
 * contract info. The contract is looked up from the fragment arguments before the
 * ChartDetailPresenter is built. The presenter then pushes quotes, ticks, statistics, signals and
 * compass data through the show callbacks, which forward them to the chart fragment or to
 * whichever price controller is current. Rotation re-runs the panel setup, and a global-layout
 * listener sizes the chart container to fill the height the other panels leave. The chart is
 * started when the fragment becomes visible to the user and stopped when it stops being visible.
 */
package com.nortevio.tdapp.module.contract.detail.chart;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.chart.ChartFragment;
import com.nortevio.chart.data.Category;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.listener.OnChartListener;
import com.nortevio.chart.listener.OnExtInfoListener;
import com.nortevio.chart.listener.OnOrientationChangeListener;
import com.nortevio.chart.model.AverageQuoteData;
import com.nortevio.chart.model.FiveOrderForChart;
import com.nortevio.chart.model.LineSignalData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.MMPData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TickDetailForChart;
import com.nortevio.chart.widget.indexSetting.AddOrSubtractButtonLayout;
import com.nortevio.domain.DomainConfig;
import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractCalculateUtil;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.support.core.ui.FragmentProvider;
import com.nortevio.support.core.ui.TabInfo;
import com.nortevio.support.core.ui.TabPagerAdapter;
import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.support.core.ui.ViewFinder;
import com.nortevio.support.core.utils.DensityUtils;
import com.nortevio.support.core.utils.NumberUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.config.FPageDomainType;
import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.module.contract.detail.compass.CompassPanel;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassInfo;
import com.nortevio.tdapp.module.contract.detail.event.FullScreenEvent;
import com.nortevio.tdapp.module.contract.detail.message.ChartMessageFragment;
import com.nortevio.tdapp.module.contract.detail.message.ChartMessageTab;
import com.nortevio.tdapp.module.contract.detail.tickdetail.TickDetailFragment;
import com.nortevio.tdapp.module.contract.detail.warning.WarningActivity;
import com.nortevio.tdapp.module.contract.optional.OptionalSync;
import com.nortevio.tdapp.module.home.event.AverageEvent;
import com.nortevio.tdapp.module.home.master.chart.ChartMasterStub;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.module.webview.WebViewActivityUtil;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.quarinex.Contract.ContractJsonLoader;
import com.quarinex.Contract.fetch.ContractCustomUtil;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.Contract.fetch.ContractSettings;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.appframework.BaseFragment;
import com.quarinex.appframework.LazyLoadFragment;
import com.github.mikephil.charting.components.LimitLine;
import com.flyco.tablayout.SlidingTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;
import com.soltetec.superstar.statistics.StatisticsAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import quote.DynaOuterClass;

/**
 * 分时/日K/周K 页面
 */
@NBSInstrumented
public class ContractChartFragment extends LazyLoadFragment<ChartDetailPresenter>
        implements ViewPager.OnPageChangeListener, OnChartListener, OnExtInfoListener, OnOrientationChangeListener,
        FragmentProvider, ChartPriceView.PriceActionListener, ChartTabProvider {

  /**
   * Request code checked in onActivityResult; a RESULT_OK answer carrying it opens the trade
   * screen.
   */
  public static final int REQUEST_GOTO_TRADE = 4;

  /**
   * Tag of the child ChartFragment, used by initChart to find the restored instance instead of
   * adding a second one.
   */
  private static final String AVG_CHART_FRAGMENT_TAG = "avg_chart_fragment";

  /**
   * Keys passed to TabInfo and matched in getFragment; TAB_MASTER_KEY is not among the three tabs
   * built in initSecondaryPanel.
   */
  private static final String TAB_MASTER_KEY = "tab_master";
  private static final String TAB_ID_TICK_DETAIL_KEY = "tab_id_tick_detail";
  private static final String TAB_IMPORTANT_KEY = "tab_important";
  private static final String TAB_CONTRACT_INFO_KEY = "tab_contract_info";
  /**
   * Argument key set by newInstance and read by readArguments, which throws on a missing Bundle
   * because it does not check getArguments for null.
   */
  private static final String BUNDLE_INSTRUMENT_ID_KEY = "bundle_instrument_id";

  /**
   * Saved in onSaveInstanceState and read back in initSecondaryPanel to reselect the same tab
   * after recreation.
   */
  private static final String STATE_SELECTED_TAB_KEY = "state_selected_tab";
  private static final String INFO_FORMAT = "%s %s %s";

  @Override
  public ChartDetailPresenter createPresenter() {
    return newPresenter();
  }

  /**
   * Factory that carries only the instrument id; the full ContractCodeData is resolved later from
   * ContractDao, so the id must exist there.
   */
  public static ContractChartFragment newInstance(String instrumentId) {
    ContractChartFragment fragment = new ContractChartFragment();
    Bundle arguments = new Bundle();
    arguments.putString(BUNDLE_INSTRUMENT_ID_KEY, instrumentId);
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Class name plus identity hash, so log lines from two instances of this fragment can be told
   * apart.
   */
  private final String logTag = getClass().getName() + hashCode();
  /**
   * Resolved in readArguments before the presenter exists; almost every method dereferences it
   * without a null check.
   */
  protected ContractCodeData contractCode;
  private ViewGroup portraitPricePanel;   //竖屏状态下显示的价格数据。
  private ViewGroup landscapePricePanel;  //横屏状态下显示的价格数据。
  private ViewGroup bottomPanel;  //竖屏状态下显示的底部面板。
  private ViewGroup rootView;
  private ChartPankouPriceView portraitPriceController;
  private ChartPriceView landscapePriceController;
  /**
   * Points at the portrait or the landscape controller, chosen by initPricePanel; dyna, statistics
   * and status updates go only to this one.
   */
  private ChartPriceView currentPriceController;
  private TextView chooseTextView;
  private TextView warningTextView;
  /**
   * Index of the secondary tab last selected, written by onPageSelected and saved with the
   * instance state.
   */
  private int selectedPage;
  private View secondaryView;
  private View emptyView;
  private TextView compassTextView;
  private boolean gotoLoginTrade;
  private ChartTitleView titleBar;
  private ChartFragment avgChartFragment;
  /**
   * Chart type last chosen in the chart, reported with the landscape analytics event in
   * onConfigurationChanged.
   */
  private LineType currentLineType = LineType.avg;
  private FrameLayout avgContainer;
  private long lastVolume;
  private float lastOffset;
  private boolean hasPendingReload;
  private LineSignalData lastSignal;
  /**
   * Starts true, so updateDynaData skips its inflection block and only updates the title bar.
   */
  boolean skipInflectionCalc = true;
  ObjectAnimator animator;
  private PopupWindow popupWindow;
  private CompassInfo compassInfo;
  private CompassPanel compassPanel;

  public void setContractCode(ContractCodeData contractCode) {
    this.contractCode = contractCode;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void beforeCreatePresenter(Bundle savedInstanceState) {
    readArguments();
  }

  private void readArguments() {
    // The host activity's intent, separate from the fragment arguments, carries the flag that asks
    // for a login after the bottom panel appears.
    Intent intent = getActivity().getIntent();
    Bundle extras = getArguments();
    String instrumentId = extras.getString(BUNDLE_INSTRUMENT_ID_KEY);
    contractCode = ContractDao.getInstance().getContractCodeData(instrumentId);
    gotoLoginTrade = intent.getBooleanExtra("intent_goto_login_trade", false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent; the returned view is attached by the fragment framework.
    rootView = (ViewGroup) inflater.inflate(R.layout.fragment_quote_detail, null);
    YtxLog.debugWithTag(logTag, "===onCreateView");
    // Paired with the unregister in onDestroyView, so EventBus events are delivered only while a
    // view exists.
    EventBus.getDefault().register(this);
    initTitleBar(rootView);
    return rootView;
  }

  /**
   * Also grabs the chart container, whose height setupLayoutListener later adjusts.
   */
  private void initTitleBar(View view) {
    avgContainer = ViewFinder.findView(view, R.id.fl_avg_container);
    titleBar = (ChartTitleView) view.findViewById(R.id.chart_title_bar);
    titleBar.setStaticData(contractCode.getStaticData());
    titleBar.setTitleClickListener(new ChartTitleView.TitleClickListener() {
      @Override
      public void onLeftClick() {
        getActivity().finish();
      }

      @Override
      public void onInfoClick() {
        StatisticsAgent.trackEventWithParam("click_stock_attribute", "stock_name", contractCode.getInstrumentName());
        // The configured URL is a format pattern whose single placeholder receives the instrument
        // code derived from the instrument id.
        String url = String.format(DomainConfig.getConfigValue(FPageDomainType.CHART_DETAIL_F10),
                ContractJsonLoader.getInstrumentCode(contractCode.getInstrumentID()));
        startActivity(WebViewActivityUtil.urlWithTitleIntent(getContext(),
                url, "合约属性"));
      }
    });
  }

  /**
   * The quick-trade row is optional in the bottom panel layouts, so a missing view simply ends
   * setup.
   */
  private void initQuickTrade(View view) {
    if (view.findViewById(R.id.ll_quick_trade) == null) {
      return;
    }
    // Shown only when ContractSettings.isHidden reports true for this contract, and removed from
    // layout otherwise.
    if (ContractSettings.isHidden(contractCode)) {
      view.findViewById(R.id.ll_quick_trade).setVisibility(View.VISIBLE);
    } else {
      view.findViewById(R.id.ll_quick_trade).setVisibility(View.GONE);
    }
    view.findViewById(R.id.ll_quick_trade).setOnClickListener(view1 -> onQuickTradeClick(view1));
  }

  @SensorsDataInstrumented
  private void onQuickTradeClick(View view){
    navigateToTrade();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * Inflates each orientation's price stub at most once, because a ViewStub can be inflated only
   * once and the field stays non-null until onDestroyView.
   */
  private void initPricePanel(View view) {
    // hasData returns true in portrait, so this picks the panel for the current orientation.
    boolean isPortrait = hasData();
    if (isPortrait) {
      if (this.portraitPricePanel == null) {
        ViewStub stub = ViewFinder.findView(view, R.id.vs_quote_price_container);
        portraitPricePanel = (ViewGroup) stub.inflate();
        portraitPriceController = new ChartPankouPriceView(getActivity(), this.portraitPricePanel);
      }
    } else {
      if (this.landscapePricePanel == null) {
        ViewStub stub = ViewFinder.findView(view, R.id.vs_quote_price_container_land);
        landscapePricePanel = (ViewGroup) stub.inflate();
        landscapePriceController = new ChartPriceView(getActivity(), this.landscapePricePanel);
      }
    }

    // Shows the panel for the current orientation, hides the other one if it was ever inflated,
    // and redirects currentPriceController so later updates reach the visible panel.
    if (isPortrait) {
      this.portraitPricePanel.setVisibility(View.VISIBLE);
      if (this.landscapePricePanel != null) {
        this.landscapePricePanel.setVisibility(View.GONE);
      }
      currentPriceController = portraitPriceController;
    } else {
      this.landscapePricePanel.setVisibility(View.VISIBLE);
      if (this.portraitPricePanel != null) {
        this.portraitPricePanel.setVisibility(View.GONE);
      }
      currentPriceController = landscapePriceController;
    }
    // Seeds the newly current controller with cached statistics, so it shows figures before the
    // presenter's next showStatistics.
    ContractStatistics statistics = ContractCacheUtil.getStatistics(contractCode.getMarketId(),
        contractCode.getInstrumentID());
    currentPriceController.setStatistics(statistics);
    currentPriceController.setContractCode(contractCode);
    currentPriceController.setListener(this);
  }

  /**
   * Compares the current resource configuration with portrait; every layout decision in this class
   * goes through this check.
   */
  @Override
  public boolean hasData() {
    Configuration configuration = getResources().getConfiguration();
    return configuration.orientation
        == Configuration.ORIENTATION_PORTRAIT;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    NBSActionInstrumentation.onPageSelectedEnter(position, this);
    selectedPage = position;
    NBSActionInstrumentation.onPageSelectedExit();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  /**
   * Clearing these references lets the next onCreateView inflate fresh stubs, since the lazy
   * inflation in initPricePanel, initBottomPanel and onCompassClick checks these fields for null.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    portraitPricePanel = null;
    landscapePricePanel = null;
    bottomPanel = null;
    secondaryView = null;
    compassPanel = null;
    // The controllers outlive the view, so they are told to release their order-book containers
    // here.
    if (portraitPriceController != null) {
      portraitPriceController.resetPankouContainer();
    }
    if (landscapePriceController != null) {
      landscapePriceController.resetPankouContainer();
    }
    YtxLog.debugWithTag(logTag, "===onDestroyView");
  }

  @Subscribe
  public void onAverageData(AverageEvent event) {
    // Ignores events for any other market or instrument, because average data is broadcast on the
    // shared EventBus.
    if (event == null || event.data == null || event.data.market == null || event.data.instrument == null ||
            !event.data.market.equals(contractCode.getMarketId()) || !event.data.instrument.equals(contractCode.getInstrumentID())) {
      return;
    }
    // The child chart is created in onViewCreated, so events before that are dropped.
    if (avgChartFragment == null) {
      return;
    }
    boolean isFirstFetch = event.isFirstFetch;
    // The first answer replaces the chart's average line, later ones extend it.
    if (isFirstFetch) {
      avgChartFragment.setAverageData(event.data);
    } else {
      avgChartFragment.appendAverageData(event.data);
    }
  }

  /**
   * Makes the compass text clickable and picks one of two notification strings by the flag.
   */
  private void updateCompassText(boolean isSubCategory) {
    if (compassTextView != null) {
      compassTextView.setClickable(true);
      compassTextView.setText(isSubCategory ?
              R.string.quote_close_category_compass_notofication :
              R.string.quote_open_category_compass_notofication);
    }
  }

  @Override
  public void showAverageQuote(AverageQuoteData data) {
    if (avgChartFragment == null) {
      return;
    }
  }

  /**
   * Hops to the UI thread because the update touches the chart fragment's views.
   */
  @Override
  public void showTickDetails(final List<TickDetailForChart> data, final double preClosePrice) {
    if (avgChartFragment != null) {
      getActivity().runOnUiThread(() -> updateTickDetails(data, preClosePrice));
    }
  }

  /**
   * Merges the new ticks with those already in the chart, keeps one per unique id, orders them
   * newest first and passes the first 20 to the chart.
   */
  private void updateTickDetails(final List data, final double preClosePrice) {
    Observable.just(data)
            .map(tickDetails -> {
              // Appends the chart's current ticks into the incoming list itself, so the new ticks
              // come first and distinct keeps them over older copies with the same id.
              tickDetails.addAll(avgChartFragment.getTickDetailData());
              return tickDetails;
            })
            .flatMap(new io.reactivex.functions.Function<List, ObservableSource<TickDetailForChart>>() {
              @Override
              public ObservableSource<TickDetailForChart> apply(List list) throws Exception {
                return Observable.fromIterable(list);
              }
            })
            .distinct(this::getUniqueKey)
            .sorted(this::compareTickTime)
            .take(20)
            .toList()
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<List<TickDetailForChart>>() {
              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onSuccess(List<TickDetailForChart> tickDetailForCharts) {
                applyTickDetails(tickDetailForCharts);
              }

              @Override
              public void onError(Throwable e) {
              }

              // Receives the trimmed list on the main thread together with the previous close
              // price captured from showTickDetails.
              public void applyTickDetails(List<TickDetailForChart> details) {
                avgChartFragment.updateTickDetail(details, preClosePrice);
              }
            });
  }

  private String getUniqueKey(TickDetailForChart item) throws Exception {
    return item.getUniqueId();
  }

  /**
   * Reverses the natural order to sort newest first: with times 09:31 and 09:30, the 09:31 tick
   * sorts ahead.
   */
  private int compareTickTime(TickDetailForChart first, TickDetailForChart second) {
    return second.tickTime.compareTo(first.tickTime);
  }


  @Override
  public void showFiveOrder(final FiveOrderForChart data) {
    if (avgChartFragment != null) {
      getActivity().runOnUiThread(() -> updateFiveOrder(data));
    }
  }

  private void updateFiveOrder(FiveOrderForChart data) {
    avgChartFragment.updateFiveOrder(data);
  }

  @Override
  public void showMmp(MMPData mmpData) {
    ChartFragment avgAndKLineFragment = this.avgChartFragment;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(STATE_SELECTED_TAB_KEY, selectedPage);
  }

  /**
   * Opens MainActivity with the trade navigation type.
   */
  private void navigateToTrade() {
    Intent intent = new Intent(getActivity(), MainActivity.class);
    intent.putExtra("navigateType", MainActivity.NavigateType.TRADE);
    startActivity(intent);
  }

  private void ensureLoggedIn() {
    if (!UserHelper.getInstance().isAuthenticated()) {
      return;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled results are ignored whatever the request code.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    if (requestCode == REQUEST_GOTO_TRADE) {
      navigateToTrade();
    }
  }

  /**
   * The order matters: initChart must run before setupLayoutListener and the presenter callbacks
   * use the chart, and initPricePanel must run before the layout listener reads the panel heights.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initChart(savedInstanceState);
    initPricePanel(getView());
    initBottomPanel();
    initSecondaryPanel(savedInstanceState);
    updateTitleBarVisibility();
    setupLayoutListener();
  }

  /**
   * The tabs under the chart (portrait only): the trades (TickDetailFragment), the contract's news
   * (ChartMessageFragment) and its static info (ContractInfoFragment), served by getFragment.
   */
  private void initSecondaryPanel(@Nullable Bundle savedInstanceState) {
    secondaryView = ViewFinder.findView(rootView, R.id.ll_chart_secondary);
    ViewPager pager = ViewFinder.findView(rootView, R.id.vp_chart_secondary);
    List<TabInfo> tabs = Arrays.asList(
        new TabInfo(TAB_ID_TICK_DETAIL_KEY, getString(R.string.detail_tab_tick)),
        new TabInfo(TAB_IMPORTANT_KEY, getString(R.string.detail_tab_news)),
        new TabInfo(TAB_CONTRACT_INFO_KEY, getString(R.string.detail_tab_info)));
    // A limit equal to the tab count keeps all three tab fragments alive while switching between
    // them.
    pager.setOffscreenPageLimit(tabs.size());
    // TabPagerAdapter asks this fragment for each page through getFragment.
    pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabs, this));
    pager.addOnPageChangeListener(this);
    ((SlidingTabLayout) ViewFinder.findView(rootView, R.id.stl_chart_secondary)).setViewPager(pager);
    // Restores the previously selected tab; on first creation the pager stays on the first tab.
    if (savedInstanceState != null) {
      pager.setCurrentItem(savedInstanceState.getInt(STATE_SELECTED_TAB_KEY));
    }
    // Hides the tabbed panel if the fragment starts in landscape.
    updateExtraPanelVisibility();
  }

  /** The compass of this contract, as the presenter loaded it: its entry shows where it has one. */
  @Override
  public void showCompassInfo(CompassInfo info) {
    // Stored even before the bottom panel exists; initBottomPanel calls this method again so
    // late-built panels pick up the stored info.
    compassInfo = info;
    if (bottomPanel != null && bottomPanel.findViewById(R.id.ll_compass) != null) {
      bottomPanel.findViewById(R.id.ll_compass).setVisibility(hasCompass() ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * True only when the info says there is a compass and at least one of the 30-minute or
   * 120-minute details is present.
   */
  private boolean hasCompass() {
    return compassInfo != null && compassInfo.hasCompass && compassInfo.data != null
        && (compassInfo.data.min30 != null || compassInfo.data.min120 != null);
  }

  /** The detail of the period last chosen in the panel (120 minutes at first), else the other. */
  private CompassInfo.CompassDetail compassDetail(String period) {
    // Relies on hasCompass having been true, because it dereferences compassInfo.data. Any period
    // other than MIN30 selects the 120-minute detail; if that detail is missing the fallback is
    // min120, then min30.
    CompassInfo.CompassDetail detail = CompassInfo.MIN30.equals(period) ? compassInfo.data.min30 : compassInfo.data.min120;
    return detail != null ? detail : (compassInfo.data.min120 != null ? compassInfo.data.min120 : compassInfo.data.min30);
  }

  @SensorsDataInstrumented
  private void onCompassClick(View view) {
    // Clicks without compass data only record the analytics event.
    if (hasCompass()) {
      CompassInfo.CompassDetail detail = compassDetail(CacheUtils.get(getContext(), "chart_period", CompassInfo.MIN120));
      // The panel stub is inflated on the first click and the same CompassPanel is reused
      // afterwards, with its listeners set only once.
      if (compassPanel == null) {
        View panel = ((ViewStub) ViewFinder.findView(rootView, R.id.vs_compass_panel)).inflate();
        compassPanel = new CompassPanel(this, panel, contractCode, compassInfo, detail);
        compassPanel.setTradeListener(() -> navigateToTrade());
        // Switching period in the panel re-resolves the detail through the same fallback, so a
        // period lacking data shows the other one.
        compassPanel.setPeriodListener(period -> compassPanel.updateCompass(compassDetail(period), true));
      }
      compassPanel.showCompass(detail);
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * Sizes the chart container so the chart fills what the title, price panel and bottom bar leave,
   * and repeats on every layout pass.
   */
  private void setupLayoutListener() {
    if (rootView == null) {
      return;
    }
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Skips passes before the root has been measured, before a price panel exists, or while
        // the fragment is not shown.
        if (rootView.getHeight() == 0 || currentPriceController == null || getView() == null
                || !isVisible() || isHidden()) {
          return;
        }
        int targetHeight = 0;
        if (hasData()) {
          View view = getView();
          int titleMaxHeight = titleBar.getMeasuredHeight();
          int pricePanelHeight = portraitPricePanel.getMeasuredHeight();
          int bottomMaxHeight = bottomPanel.getMeasuredHeight();
          // Example in portrait at density 3: view 1800 px, title 120, price panel 300, bottom 150
          // and a 6 dp margin of 18 px give 1800 - 120 - 300 - 150 - 18 = 1212 px.
          targetHeight = view.getMeasuredHeight() - titleMaxHeight - pricePanelHeight - bottomMaxHeight
                  - DensityUtils.dip2px(getContext(), 6);
        } else {
          View view = getView();
          int pricePanelHeight = landscapePricePanel.getMeasuredHeight();
          // In landscape only the price panel and the 6 dp margin are taken off the full height.
          targetHeight = view.getMeasuredHeight() - pricePanelHeight
                  - DensityUtils.dip2px(getContext(), 6);
        }
        ViewGroup.LayoutParams params = avgContainer.getLayoutParams();
        // Writes the height only when it differs by more than 2 px, so setting it does not set off
        // an endless chain of layout passes; a result of zero or less is ignored.
        if (targetHeight > 0 && Math.abs(targetHeight - params.height) > 2) {
          params.height = targetHeight;
          avgContainer.setLayoutParams(params);
        }
      }
    });
  }

  @Override
  protected void handleTitleLeftAction() {
    getActivity().finish();
  }

  /**
   * Watchlist button state follows the locally stored selection: the selected state, the add or
   * delete text and a plus icon shown only when not selected.
   */
  private void initChooseButton(View view) {
    chooseTextView = (TextView) view.findViewById(R.id.quote_choose_text);

    if (chooseTextView == null) {
      return;
    }

    boolean isSelectedCategory = ContractCustomUtil.isContractSelected(getActivity(),
        contractCode.getInstrumentID());
    chooseTextView.setSelected(isSelectedCategory);
    chooseTextView.setText(getString(
        !isSelectedCategory ? R.string.quote_add_bottom_category : R.string.quote_delete_bottom_category));
    view.findViewById(R.id.iv_add_select).setVisibility(isSelectedCategory ? View.GONE : View.VISIBLE);
    view.findViewById(R.id.ll_quote_choose).setOnClickListener(view1 -> onChooseClick(view1));

  }

  @SensorsDataInstrumented
  private void onChooseClick(View view){
    toggleOptionalStock(this.chooseTextView);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * A signed-out user is sent to one-click login and nothing changes; otherwise the selected state
   * of the text view decides whether this click adds or removes the contract.
   */
  private void toggleOptionalStock(final TextView textView) {
    if (!UserHelper.getInstance().isAuthenticated()) {
      AnalyticsEvents.trackUserLogin("stock_market_add");
      OneClickLoginManager.getInstance().oneKeyLogin(getActivity());
      StatisticsAgent.trackEventWithParams("stock_detail_optiona_add",
              "stock_name", contractCode.getInstrumentName(),
              "user_type", "notlog");
      return;
    }
    StatisticsAgent.trackEventWithParams("stock_detail_optiona_add",
            "stock_name", contractCode.getInstrumentName(),
            "user_type", "log");
    boolean selectCategory = !textView.isSelected();
    if (selectCategory) {
      ContractCustomUtil.addSelectedContractWithCallback(getActivity(), contractCode.getInstrumentID(),
              success -> onAddSuccess(textView, selectCategory, success));
    } else {
      ContractCustomUtil.deleteSelectedContractWithCallback(getActivity(), contractCode.getInstrumentID(),
              success -> onRemoveSuccess(textView, selectCategory, success));
    }
  }

  /**
   * The selected state and label follow selectCategory whatever the callback reported; the success
   * flag only decides whether the plus icon is hidden.
   */
  private void onAddSuccess(TextView textView, boolean selectCategory, boolean ignorePress) {
    OptionalSync.addToOptional(contractCode);
    textView.setSelected(selectCategory);
    textView.setText(getString(
            !selectCategory ? R.string.quote_add_bottom_category : R.string.quote_delete_bottom_category));
    rootView.findViewById(R.id.iv_add_select).setVisibility(ignorePress ? View.GONE : View.VISIBLE);
  }

  /**
   * Mirrors onAddSuccess for removal, with the same rule for the plus icon.
   */
  private void onRemoveSuccess(TextView textView, boolean selectCategory, boolean ignorePress) {
    OptionalSync.removeFromOptional(contractCode);
    textView.setSelected(selectCategory);
    textView.setText(getString(
            !selectCategory ? R.string.quote_add_bottom_category : R.string.quote_delete_bottom_category));
    rootView.findViewById(R.id.iv_add_select).setVisibility(ignorePress ? View.GONE : View.VISIBLE);

  }

  private void initChart(@Nullable Bundle savedInstanceState) {
    String market = contractCode.getMarketId();
    String securityId = contractCode.getInstrumentID();
    // Builds and adds the chart only on first creation; after recreation the FragmentManager has
    // already restored it, and adding again would stack a duplicate.
    if (savedInstanceState == null) {
      avgChartFragment = (ChartFragment) new ChartFragment.Builder()
              .market(market)
              .securityId(securityId)
              .build();
      getChildFragmentManager().beginTransaction()
              .replace(R.id.fl_avg_container, avgChartFragment, AVG_CHART_FRAGMENT_TAG)
              .commit();
    } else {
      avgChartFragment = (ChartFragment) getChildFragmentManager().findFragmentByTag(AVG_CHART_FRAGMENT_TAG);
    }

    // Listeners are set in both cases because a restored fragment does not keep these references.
    avgChartFragment.setOnOrientationChangeListener(this);
    avgChartFragment.setOnChartListener(this);
    avgChartFragment.setOnExtInfoListener(this);
    // Extra info in the chart is enabled only for markets ContractSettings treats as a special
    // exchange.
    avgChartFragment.setShowExtInfo(ContractSettings.isSpecialExchange(contractCode.getMarketId()));
  }

  @Override
  public void onResume() {
    super.onResume();
    YtxLog.debugWithTag(logTag, String.format("===onResume, instrumentId:%s", contractCode.getInstrumentID()));
  }

  /**
   * Both guards allow calls before initChart or after the chart was not found.
   */
  private void startChart() {
    if (avgChartFragment != null) {
      avgChartFragment.start();
    }
  }

  private void stopChart() {
    if (avgChartFragment != null) {
      avgChartFragment.stop();
    }
  }

  public ChartDetailPresenter newPresenter() {
    // The presenter receives the contract resolved in readArguments, which has already run at this
    // point.
    ChartDetailPresenter presenter = new ChartDetailPresenter(this, contractCode);
    YtxLog.debugWithTag(logTag, String.format("===createPresenter, presenter:%s",
        presenter.logTag));
    return presenter;
  }

  @Override
  protected void onFirstUserVisible() {
    super.onFirstUserVisible();
    // Applies the orientation rule once the fragment first becomes visible to the user.
    updateBottomPanelVisibility();
  }

  /**
   * Built only in portrait and only once per view; a fragment started in landscape builds it on
   * the first rotation to portrait through onConfigurationChanged.
   */
  private void initBottomPanel() {
    if (!hasData() || bottomPanel != null) {
      return;
    }
    // Special exchanges get the full bottom layout, others the single variant.
    ViewStub bottomPanelStub = ViewFinder.findView(getView(),
        ContractSettings.isSpecialExchange(contractCode.getMarketId())
            ? R.id.vs_chart_bottom_panel : R.id.vs_chart_bottom_panel_single);
    bottomPanel = (ViewGroup) bottomPanelStub.inflate();
    initQuickTrade(bottomPanel);
    initChooseButton(bottomPanel);
    warningTextView = (TextView) bottomPanel.findViewById(R.id.quote_warning);
    if (bottomPanel.findViewById(R.id.ll_compass) != null) {
      bottomPanel.findViewById(R.id.ll_compass).setOnClickListener(view -> onCompassClick(view));
      showCompassInfo(compassInfo);
    }
    bottomPanel.findViewById(R.id.ll_quote_warning).setOnClickListener(view -> onWarningClick(view));
    // Posted so the login check runs after the panel has been laid out.
    bottomPanel.post(() -> checkPendingTrade());
    // The price-alert entry is removed for markets that are not special exchanges.
    if (!ContractSettings.isSpecialExchange(contractCode.getMarketId())) {
      bottomPanel.findViewById(R.id.ll_quote_warning).setVisibility(View.GONE);
    }
  }

  @SensorsDataInstrumented
  private void onWarningClick(View view){
    StatisticsAgent.trackEventWithParam("click_reminder", "stock_name", this.contractCode.getInstrumentName());
    if (UserHelper.getInstance().isAuthenticated()) {
      Intent intent = WarningActivity.buildIntent(getActivity(), contractCode.getInstrumentID());
      startActivity(intent);
    } else {
      AnalyticsEvents.trackUserLogin("reminders");
      OneClickLoginManager.getInstance().oneKeyLogin(getActivity());
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * Acts only when the launching intent asked for it, then defers to ensureLoggedIn.
   */
  private void checkPendingTrade() {
    if (gotoLoginTrade) {
      ensureLoggedIn();
    }
  }

  @Override
  protected void onUserVisible() {
    YtxLog.debugWithTag(logTag, "===onUserVisible");
    lastOffset = 0;
    super.onUserVisible();
    refreshDynamicQuotation();
    startChart();
    if(contractCode != null){
      ChartDetailActivity.currentInstrumentId = contractCode.getInstrumentID();
    }
  }

  private void refreshDynamicQuotation() {
    DynaOuterClass.Dyna dyna = ContractCacheUtil.getDynamicQuotationById(
            contractCode.getMarketId(), contractCode.getInstrumentID());
    // Assumes initPricePanel has already set currentPriceController.
    currentPriceController.updateDyna(dyna);
  }

  @Override
  protected void onUserInvisible() {
    super.onUserInvisible();
    stopChart();
  }

  @Override
  public void showDyna(DynaOuterClass.Dyna dyna) {
    currentPriceController.updateDyna(dyna);
    updateDynaData(dyna);
    long volume = dyna.getVolume();
    if (lastVolume == 0) {
      lastVolume = volume;
      return;
    }
  }

  private void updateDynaData(DynaOuterClass.Dyna dyna) {
    // Nothing happens in landscape, where the title bar is hidden.
    if (!hasData()) {
      return;
    }

    if (!skipInflectionCalc) {
      // Falls back to the cached quote when the caller passed null, and gives up if the cache has
      // none either.
      if (dyna == null) {
        dyna = ContractCacheUtil.getDynamicQuotationById(contractCode.getMarketId(), contractCode.getInstrumentID());
      }
      if (dyna == null) {
        return;
      }
      double inflection = ContractCalculateUtil.computeInflection(
              contractCode.getMarketId(),
              contractCode.getInstrumentID(), contractCode.getStaticData().getPriceDecimalBitNum());

      ContractCalculateUtil.computeInflectionPercentStr(
              contractCode.getMarketId(),
              contractCode.getInstrumentID(), contractCode.getStaticData().getPriceDecimalBitNum());
      String lastPrice = NumberUtils.formatScale(dyna.getLastPrice(), contractCode.getDecimalDigits());
      int textColor = getResources().getColor(R.color.category_unchanged);
      // Positive inflection picks the rising color, negative the falling one, zero keeps the
      // unchanged color.
      if (inflection > 0.0) {
        textColor = getResources().getColor(R.color.category_range_positive);
      } else if (inflection < 0.0) {
        textColor = getResources().getColor(R.color.category_range_negative);
      }
      String changeInflection = NumberUtils.formatScale(inflection, contractCode.getDecimalDigits());
    }
    titleBar.setDynaData(dyna);
  }

  @Override
  public void showQuoteData(String market, String securityId, LineType lineType, QuoteDataList data) {
    // Drops updates before the chart exists, after detach, and for empty series, so an empty reply
    // never clears a drawn chart.
    if (avgChartFragment == null || getActivity() == null) {
      return;
    }
    if (data == null || data.data == null || data.data.isEmpty()) {
      return;
    }
    YtxLog.debug("----showQuoteData : lineType=" + lineType + ", data=" + data.data);
    avgChartFragment.setFutureData(market, securityId, lineType, data.data);
  }

  @Override
  public void showStatistics(ContractStatistics statistics) {
    if (currentPriceController != null) {
      currentPriceController.setStatistics(statistics);
    }
  }

  @Override
  public void showIndex(int status) {
    if (currentPriceController != null) {
      currentPriceController.onVisibilityChanged(status);
    }
    titleBar.setStatus(getString(status));
  }

  @Override
  public void clearChart() {
    Category category = CategoryProvider.getCategory(contractCode.getMarketId(),
        contractCode.getInstrumentID());
    YtxLog.debugWithTag(logTag, String.format("===onTradeDateChanged, categoryId:%s",
        category.getCategoryId()));
    if (avgChartFragment != null) {
      avgChartFragment.notifyTradeDateChanged();
    }

    currentPriceController.setContractCode(contractCode);
    currentPriceController.refreshOnStatisticsChanged();

  }

  @Override
  public void showLimitLines(List<LimitLine> lines) {
    if (avgChartFragment != null) {
      avgChartFragment.setUpAvgChartLimitLines(lines);
    }
  }

  @Override
  public void showLineSignals(List<LineSignalData> signals) {
    if (signals == null) {
      return;
    }
    if (lastSignal != null) {
      for (int index = 0; index < signals.size(); index++) {
        LineSignalData c = signals.get(index);
        if (lastSignal.getTradeDate().equals(c.getTradeDate())) {
          c.showLabel = true;
          break;
        }
        // Reached only when the last element did not match, so the first signal becomes the
        // default.
        if (index == signals.size() - 1) {
          signals.get(0).showLabel = true;
        }
      }
    } else {
      signals.get(0).showLabel = true;
    }
    avgChartFragment.setSignals(signals);
  }

  @Override
  public void onPause() {
    super.onPause();
    YtxLog.debugWithTag(logTag, "===onPause===");
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    YtxLog.debugWithTag(logTag,
        String.format("===onHiddenChanged, hidden:%b, userVisibleHint:%b", hidden,
            getUserVisibleHint()));
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    YtxLog.debugWithTag(logTag, String.format("===onHiddenChanged, isVisibleToUser:%b", isVisibleToUser));
  }


  @Override
  public void onQueryHistory(LineType lineType) {
  }

  @Override
  public void onLineTypeSwitch(LineType type) {
    currentLineType = type;
    StatisticsAgent.trackEventWithParams("click_time_tab",
            "stock_name", contractCode.getInstrumentName(),
            "tab_type", type.name);
  }

  @Override
  public void onLineIndexSwitch(LineType type, String name) {
  }

  @Override
  public void onHighLightShow(LineType type, String name) {
  }

  @Override
  public void onKLineIndexSwitch(LineType type, String name) {
    StatisticsAgent.trackEventWithParams("click_tec_data", "stock_name", contractCode.getInstrumentName(), "tab_type", name);
    updateSecondaryVisibility(name);
  }

  @Override
  public void onIndexSettingButtonClick(AddOrSubtractButtonLayout.IndexSettingButtonType type) {
  }

  @Override
  public void onSignalClicked(LineSignalData signal) {
  }

  @Override
  public void onSignalLabelClicked(LineSignalData signal) {
    navigateToTrade();
  }

  @Override
  public void onHandicapSelected(boolean show) {
    updateSecondaryVisibility(getString(R.string.handicap));
  }

  @Override
  public void requestPortrait() {
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public void onToLandscape(LineType type) {
    updateSecondaryVisibility(getString(R.string.landscape));
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }

  @Override
  public void onToPortrait(LineType type) {
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    EventBus.getDefault().post(new FullScreenEvent(!hasData()));
    avgChartFragment.onOrientationChanged(newConfig.orientation);
    initPricePanel(getView());
    initBottomPanel();
    // Pushes the cached quote into the controller chosen just above, which may be newly created
    // and still empty.
    refreshDynamicQuotation();
    // Adds a layout listener after the panels are swapped so the chart container is sized for the
    // new orientation.
    setupLayoutListener();
    updateTitleBarVisibility();
    updateBottomPanelVisibility();
    updateExtraPanelVisibility();
    if (!hasData()) {
      StatisticsAgent.trackEventWithParams("click_magnifier",
              "stock_name", contractCode.getInstrumentName(),
              "tab_type", currentLineType.name);
    }
  }

  /**
   * Each of these visibility helpers shows its view in portrait and removes it in landscape; the
   * first two also tolerate panels not built yet.
   */
  private void updateBottomPanelVisibility() {
    if (bottomPanel == null) {
      return;
    }
    if (hasData()) {
      bottomPanel.setVisibility(View.VISIBLE);
    } else {
      bottomPanel.setVisibility(View.GONE);
    }
  }

  private void updateExtraPanelVisibility() {
    if (secondaryView == null) {
      return;
    }
    if (hasData()) {
      secondaryView.setVisibility(View.VISIBLE);
    } else {
      secondaryView.setVisibility(View.GONE);
    }
  }

  private void updateTitleBarVisibility() {
    if (hasData()) {
      titleBar.setVisibility(View.VISIBLE);
    } else {
      titleBar.setVisibility(View.GONE);
    }
  }

  @Override
  public Fragment getFragment(String tabValue) {
    // Tab keys other than the three handled below yield null.
    BaseFragment fragment = null;
    String instrumentId = contractCode.getInstrumentID();

    // ChartMessageFragment
    if (tabValue.equals(TAB_IMPORTANT_KEY)) {
      fragment = ChartMessageFragment.newInstance(
              new ChartMessageTab(instrumentId, "ORDINARY", null));
    }

    // 成交明细
    else if (tabValue.equals(TAB_ID_TICK_DETAIL_KEY)) {
      fragment = TickDetailFragment.newInstance(instrumentId);
    }

    // 合约信息
    else if (tabValue.equals(TAB_CONTRACT_INFO_KEY)) {
      return ContractInfoFragment.newInstance(instrumentId);
    }
    return fragment;
  }

  private void updateSecondaryVisibility(String text) {

    if (secondaryView == null) {
      return;
    }
    if (secondaryView.getVisibility() != View.VISIBLE) {
      return;
    }
  }

  @Subscribe
  public void hideChartMasterTab(ChartMasterStub event) {
  }

  @Override
  public void onFiveOrderSelected() {
    StatisticsAgent.trackEventWithParam("click_five_range", "stock_name", contractCode.getInstrumentName());
  }

  @Override
  public void onTradeDetailSelected() {
    StatisticsAgent.trackEventWithParam("click_trade_detail", "stock_name", contractCode.getInstrumentName());
  }

  @Subscribe
  public void onLoginEvent(LoginStatusChangedEvent event) {
  }
}
