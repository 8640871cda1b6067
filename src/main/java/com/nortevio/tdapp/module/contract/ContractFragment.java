/*
 * Quotation screen made of a sliding tab bar and a `ViewPager`. The first tab is a fixed custom
 * watchlist, followed by one tab per market from `ContractDao`. The fragment registers with
 * EventBus in `onCreate` and unregisters in `onDestroy`, and binds views in `onViewCreated`. On
 * first visibility it fetches instruments and builds the tabs. A `FetchContractEvent` flagged as
 * first fetch rebuilds them from the DAO. Message events and each later visibility refresh the
 * unread badge, and pages are created through the `FragmentProvider` method `getFragment`.
 */
package com.nortevio.tdapp.module.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractTimeUtil;
import com.nortevio.support.core.ui.FragmentProvider;
import com.nortevio.support.core.ui.TabInfo;
import com.nortevio.support.core.ui.TabPagerAdapter;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.list.ContractListFragment2;
import com.nortevio.tdapp.module.contract.list.UserContractListFragment;
import com.nortevio.tdapp.module.im.HomeMsgView;
import com.nortevio.tdapp.module.im.event.IMMessageEvent;
import com.nortevio.tdapp.module.im.event.SystemMessageEvent;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.nortevio.tdapp.support.widgets.YtxLoadingView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.Contract.fetch.ContractFetchUtil;
import com.quarinex.Contract.fetch.ContractSettings;
import com.quarinex.Contract.event.ContractEvent;
import com.quarinex.Contract.event.FetchContractEvent;
import com.quarinex.Contract.model.ContractList;
import com.quarinex.appframework.LazyFragment;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;
import com.soltetec.superstar.statistics.EventBuilder;
import com.soltetec.superstar.statistics.StatisticsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContractFragment extends LazyFragment implements FragmentProvider {
  private static final String TAG = "ContractFragment";

  private TextView quoteEditButton;
  private SlidingTabLayout tabLayout;
  private ViewPager viewPager;
  private YtxLoadingView loadingView;
  private View volumeSwitcherContainer;
  private TextView volumeSwitchText;
  private View percentSwitcherContainer;
  private TextView percentSwitchText;
  private HomeMsgView homeMsgView;

  /**
   * Stays null until `setupTabs` runs. The switcher click handlers check it before reaching the
   * current page.
   */
  TabPagerAdapter pagerAdapter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with `unregister` in `onDestroy`, so event delivery spans the whole fragment
    // lifetime, not just the view's.
    EventBus.getDefault().register(this);
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_instrument, container, false);
  }

  /**
   * Runs from `onViewCreated`, so every view field used by later callbacks is assigned here.
   */
  private void bindViews (View view) {
    quoteEditButton = (TextView) view.findViewById(R.id.quote_edit);
    tabLayout = (SlidingTabLayout) view.findViewById(com.soltetec.venus.R.id.tab_layout);
    viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    loadingView = (YtxLoadingView) view.findViewById(R.id.ytxLoading);
    percentSwitcherContainer = view.findViewById(R.id.percent_switcher_container);
    percentSwitchText = (TextView) view.findViewById(R.id.tv_percent_switch);
    homeMsgView = (HomeMsgView) view.findViewById(R.id.home_msg);

    homeMsgView.setCurrentTabName("quotation");
    quoteEditButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Signed-out users are sent to one-click login and tracked as "notlog" instead of opening
        // `ManageContractActivity`.
        if (!UserHelper.getInstance().isAuthenticated()) {
          OneClickLoginManager.getInstance().oneKeyLogin(ContractFragment.this.getActivity());
          StatisticsAgent.trackEventWithData("quotation_list_optiona_edit",
              new EventBuilder()
                  .put("user_type", "notlog")
                  .build());
          AnalyticsEvents.trackUserLogin("optiona_edit");
          return;
        }
        StatisticsAgent.trackEventWithData("quotation_list_optiona_edit",
            new EventBuilder()
                .put("user_type", "log")
                .build());
        startActivity(new Intent(getActivity(), ManageContractActivity.class));
      }
    });
    setupPercentSwitcher();
  }

  @Subscribe
  public void onSystemMessageEvent(SystemMessageEvent event) {
    homeMsgView.refreshUnreadCount();
  }

  @Subscribe
  public void onIMMessageEvent(IMMessageEvent event) {
    homeMsgView.refreshUnreadCount();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews(view);
  }

  @Override
  protected void onFirstUserVisible() {
    super.onFirstUserVisible();
    // The fetch is started before the tabs are built, so the first build uses whatever the DAO
    // already holds. `onRefreshInstrument` rebuilds once a first-fetch event comes back.
    refreshOnTradeDayChange();
    setupTabs();
  }

  @Override
  protected void onUserVisible() {
    super.onUserVisible();
    homeMsgView.refreshUnreadCount();
  }

  private void refreshOnTradeDayChange() {
    // Compares the last fetch time stored in `ContractSettings` with the current trade day and
    // passes the result to `fetchAllInstrument` as its flag.
    boolean isTradeDayChanged = ContractTimeUtil.isTradeDayChanged(
        ContractSettings.getLastFetchTime(getActivity())
    );
    ContractFetchUtil.fetchAllInstrument(getActivity(), isTradeDayChanged);
  }

  @Subscribe
  public void onRefreshInstrument(FetchContractEvent event) {
    YtxLog.debugWithTag(TAG, "onRefreshInstrument");
    // Only first-fetch events rebuild the tabs, and other fetch events are just logged.
    if (event.isFirstFetch) {
      setupTabs();
    }
  }

  @Subscribe
  public void onContractEvent(ContractEvent event) {
  }

  private void setupTabs() {
    YtxLog.debugWithTag(TAG, "setupTabLayoutAndViewPager");
    loadingView.stopLoading();
    loadingView.setVisibility(View.GONE);
    // Each call rebuilds the tab list and adapter from the DAO's current contents.
    List<ContractList> list = ContractDao.getInstance().getAllContracts();

    List<TabInfo> tabs = new ArrayList<>();
    tabs.add(new TabInfo("custom_instrument", "自选"));
    // Skips any contract list whose description equals the excluded label. For example, three DAO
    // entries with one excluded give three tabs: the custom tab plus two markets.
    for (int i = 0; i < list.size(); i++) {
      if (!"纸黄金".equals(list.get(i).getDesc())) {
        tabs.add(new TabInfo(list.get(i).getMarketId(), list.get(i).getDesc()));
      }
    }
    // Passing `this` makes `getFragment` the factory for each page, keyed by the tab's id.
    pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabs, this);
    viewPager.setAdapter(pagerAdapter);
    // Keeps up to three pages on each side of the current one alive instead of recreating them on
    // swipe.
    viewPager.setOffscreenPageLimit(3);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        YtxLog.debugWithTag(TAG, "onPageSelected: " + position);
        pagerAdapter.setCurrentIndex(position);
        // The edit button applies only to the custom watchlist at index 0. `INVISIBLE` keeps its
        // layout space so the header does not shift.
        if (position == 0) {
          // 自选
          quoteEditButton.setVisibility(View.VISIBLE);
        } else {
          quoteEditButton.setVisibility(View.INVISIBLE);
        }
        updatePercentLabel();
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        YtxLog.debugWithTag(TAG, "onPageScrollStateChanged: " + state);
        // When a drag starts, the current page's pending subscribe is disabled.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
          ContractListFragment2 fragment = (ContractListFragment2) pagerAdapter.getCurrentFragment();
          fragment.disablePendingSubscribe();
        }
      }
    });
    tabLayout.setViewPager(viewPager);
    tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        // Analytics label per tab position: 0 "optiona", 1 "sge", 2 "gold", 3 "forex". Positions
        // past 3 send nothing.
        switch (position) {
          case 0:
            StatisticsAgent.trackEventWithData("quotation_list_tab",
                new EventBuilder()
                    .put("tab_type", "optiona")
                    .build());
            break;
          case 1:
            StatisticsAgent.trackEventWithData("quotation_list_tab",
                new EventBuilder()
                    .put("tab_type", "sge")
                    .build());
            break;
          case 2:
            StatisticsAgent.trackEventWithData("quotation_list_tab",
                new EventBuilder()
                    .put("tab_type", "gold")
                    .build());
            break;
          case 3:
            StatisticsAgent.trackEventWithData("quotation_list_tab",
                new EventBuilder()
                    .put("tab_type", "forex")
                    .build());
            break;
          default:
            break;
        }
      }

      @Override
      public void onTabReselect(int position) {

      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public Fragment getFragment(String marketId) {
    if (marketId.equals("custom_instrument")) {
      return UserContractListFragment.newInstance3(marketId);
    }
    return ContractListFragment2.newInstance(marketId);
  }

  private void setupVolumeSwitcher() {
    boolean isTradingVolume = ContractSwitchSettings.getInstance()
        .getTradingVolume(getActivity());
    volumeSwitchText.setText(getString(isTradingVolume
        ? R.string.price_label_trading_volume
        : R.string.price_label_holding_volume
    ));
    volumeSwitcherContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (pagerAdapter != null && v == volumeSwitcherContainer) {
          // Flips the cached trading-volume flag and updates the label to match.
          // `setTradingVolume` changes only memory; the value is written to storage only when
          // `saveSettings` runs.
          final boolean nextState = !ContractSwitchSettings.getInstance().getTradingVolume(
              getActivity());
          final String labelText = getString(nextState
              ? R.string.price_label_trading_volume
              : R.string.price_label_holding_volume);
          volumeSwitchText.setText(labelText);
          ContractSwitchSettings.getInstance().setTradingVolume(nextState);

          // Redraws the visible page so it shows the newly selected volume column.
          ContractListFragment2 fragment = (ContractListFragment2) pagerAdapter.getCurrentFragment();
          if (fragment != null) {
            fragment.notifyAdapterChanged();
          }
        }
      }
    });
  }

  private void setupPercentSwitcher() {
    percentSwitcherContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing until the tabs exist, since `pagerAdapter` is still null before then.
        if (pagerAdapter != null && v == percentSwitcherContainer) {
          ContractListFragment2 fragment = (ContractListFragment2) pagerAdapter.getCurrentFragment();
          if (fragment != null) {
            fragment.resetAdapter();
          }
          boolean isPercent = updatePercentLabel();
          String labelText = getString(isPercent
              ? R.string.price_label_range_percent
              : R.string.price_label_range_volume);
        }
      }
    });
  }

  /**
   * Sets the range label from the current page's `isAdapterEmpty()` result and returns that same
   * value. With no current fragment, it leaves the label alone and returns true.
   */
  public boolean updatePercentLabel() {
    ContractListFragment2 fragment = (ContractListFragment2) pagerAdapter.getCurrentFragment();
    if (fragment != null) {
      boolean isPercent = fragment.isAdapterEmpty();
      String labelText = getString(isPercent
          ? R.string.price_label_range_percent
          : R.string.price_label_range_volume);
      percentSwitchText.setText(labelText);
    return isPercent;
    }
    return true;
  }
}
