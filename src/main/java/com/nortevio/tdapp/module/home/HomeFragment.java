/*
 * Section data reaches the fragment by three routes: HomeView callbacks from HomePresenter,
 * LiveData observers on view models set up in onViewCreated, and EventBus subscriptions registered
 * in onCreate. Views are looked up in onCreateView before any observer or callback is attached,
 * because every show method writes into those fields. refreshAll spreads a pull across the
 * presenter, each view model, the master child fragment and an EventBus broadcast, and hideLoading
 * ends the pull. The visibility callbacks start and stop the top banner and post a tab-changed
 * event on each return after the first.
 */
package com.nortevio.tdapp.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.data.BannerResult;
import com.nortevio.tdapp.module.contract.detail.chart.ChartDetailActivity;
import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.module.home.adapter.HomeBanner2Holder;
import com.nortevio.tdapp.module.home.adapter.HomeBannerHolder;
import com.nortevio.tdapp.module.home.adapter.HomeMessageAdapter;
import com.nortevio.tdapp.module.home.contract.SelectedContractPagerAdapter;
import com.nortevio.tdapp.module.home.contract.SelectedContractViewModel;
import com.nortevio.tdapp.module.home.data.ActivityData;
import com.nortevio.tdapp.module.home.data.ProductEntrance;
import com.nortevio.tdapp.module.home.deal.DealItem;
import com.nortevio.tdapp.module.home.deal.DealPercentBar;
import com.nortevio.tdapp.module.home.deal.DealPercentViewModel;
import com.nortevio.tdapp.module.home.etf.EtfReportViewDelegate;
import com.nortevio.tdapp.module.home.event.HomeRefreshEvent;
import com.nortevio.tdapp.module.home.event.MasterFragmentShowEvent;
import com.nortevio.tdapp.module.home.event.ShowMaterGuideEvent;
import com.nortevio.tdapp.module.home.extensions.ExtDirectionViewDelegate;
import com.nortevio.tdapp.module.home.live.LiveViewModel;
import com.nortevio.tdapp.module.home.master.MasterFragment;
import com.nortevio.tdapp.module.home.model.HomeModel;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.module.webview.WebViewActivityUtil;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.appframework.BaseMvpFragment;
import com.soltetec.newstar.module.live.LiveActivity;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.soltetec.uiframe.ViewVMDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The home tab (MainActivity's tab 0): the top and middle banners (NewHomeViewModel) with the
 * pop-up ad, the broadcast line, product entrances and articles of the home data (HomePresenter),
 * the own-list price strip (SelectedContractViewModel), the T+D deal percent bars, the gold and
 * silver ETF chart, the direction gauges, the live rooms and the masters and plans. A pull reloads
 * every section; showing the tab again reloads the direction gauges.
 */
public class HomeFragment extends BaseMvpFragment<HomePresenter> implements HomeView {
    /**
     * The top banner's auto-turn interval in milliseconds, used when data arrives and on every
     * resume.
     */
    private static final long BANNER_TURN_MILLIS = 4000;

    private PtrFrameLayout refreshLayout;
    private ConvenientBanner<BannerResult.BannerData> topBanner;
    private ConvenientBanner<BannerResult.BannerData> middleBanner;
    private TextView broadcastView;
    private LinearLayout entranceContainer;
    private SelectedContractPagerAdapter quoteAdapter;
    private LinearLayout dealContainer;
    private TextView dealDateView;
    private LinearLayout liveContainer;
    private View masterContainer;
    private HomeMessageAdapter articleAdapter;

    private NewHomeViewModel homeViewModel;
    private DealPercentViewModel dealViewModel;
    private LiveViewModel liveViewModel;
    private SelectedContractViewModel contractViewModel;
    private MasterFragment masterFragment;
    /**
     * Stays false until the first onUserVisible, so the first show can be told apart from later
     * returns to the tab.
     */
    private boolean shownOnce;

    @Override
    public HomePresenter createPresenter() {
        // The presenter gets this fragment as its HomeView, so its results come back through the
        // show methods below.
        return new HomePresenter(new HomeModel(), this, getContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HomePresenter unregisters the view in its onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        refreshLayout = view.findViewById(R.id.ptr_home);
        topBanner = view.findViewById(R.id.cb_home_banner);
        middleBanner = view.findViewById(R.id.cb_home_banner2);
        broadcastView = view.findViewById(R.id.tv_home_broadcast);
        entranceContainer = view.findViewById(R.id.ll_home_entrances);
        dealContainer = view.findViewById(R.id.ll_home_deal);
        dealDateView = view.findViewById(R.id.tv_home_deal_date);
        liveContainer = view.findViewById(R.id.ll_home_live);
        masterContainer = view.findViewById(R.id.fl_home_master);

        ViewPager quotePager = view.findViewById(R.id.vp_home_quotes);
        quoteAdapter = new SelectedContractPagerAdapter(getChildFragmentManager());
        // The pager starts with no symbols; showSelectedContracts fills it once the own list is
        // observed.
        quoteAdapter.setSymbols(new ArrayList<String>());
        quoteAdapter.setListener(this::openContract);
        quotePager.setAdapter(quoteAdapter);

        RecyclerView articles = view.findViewById(R.id.rv_home_articles);
        articles.setLayoutManager(new LinearLayoutManager(getContext()));
        articles.setNestedScrollingEnabled(false);
        articleAdapter = new HomeMessageAdapter();
        articleAdapter.setClickListener(message -> startActivity(
                WebViewActivityUtil.urlWithTitleIntent(getActivity(), message.link, message.title)));
        articles.setAdapter(articleAdapter);

        // A pull calls refreshAll; the pull header stays open until hideLoading calls
        // refreshComplete.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshAll();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        homeViewModel = ViewModelProviders.of(this).get(NewHomeViewModel.class);
        homeViewModel.bindLifecycle(this);
        // Both banners share showBanner; the flag picks the holder and whether the banner turns.
        homeViewModel.getBannerData().observe(this, banners -> showBanner(topBanner, banners, true));
        homeViewModel.getBannerData2().observe(this, banners -> showBanner(middleBanner, banners, false));
        homeViewModel.loadData();

        contractViewModel = ViewModelProviders.of(this).get(SelectedContractViewModel.class);
        contractViewModel.bindLifecycle(this);
        // The own list is only observed here and is never loaded from this fragment.
        contractViewModel.getContracts().observe(this, this::showSelectedContracts);

        dealViewModel = ViewModelProviders.of(this).get(DealPercentViewModel.class);
        dealViewModel.bindLifecycle(this);
        dealViewModel.getData().observe(this, this::showDealPercents);
        dealViewModel.loadData();

        // Each delegate builds its own view into its container and follows this fragment's
        // lifecycle.
        addDelegate(new EtfReportViewDelegate(), view.findViewById(R.id.fl_home_etf));
        addDelegate(new ExtDirectionViewDelegate(), view.findViewById(R.id.fl_home_direction));

        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        liveViewModel.bindLifecycle(this);
        liveViewModel.getData().observe(this, this::showLiveRooms);
        liveViewModel.loadData();

        // A new MasterFragment replaces whatever the container held; refreshAll reloads it through
        // this reference.
        masterFragment = new MasterFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_home_master, masterFragment).commit();
    }

    /**
     * The view is added before the delegate is bound to the lifecycle.
     */
    private void addDelegate(ViewVMDelegate<?> delegate, FrameLayout container) {
        container.addView(delegate.getView(container));
        delegate.bindLifecycle(this);
    }

    private void refreshAll() {
        presenter.loadHomeData();
        homeViewModel.loadData();
        dealViewModel.loadData();
        liveViewModel.loadData();
        masterFragment.fetchData();
        // The ALL refresh event reaches sections that refresh through EventBus rather than through
        // a direct call here.
        EventBus.getDefault().post(new HomeRefreshEvent(true, HomeRefreshEvent.TYPE_ALL));
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Restarts the top banner's turning.
        onViewResumed();
        // True only on the first show of the tab.
        homeViewModel.onUserVisible(!shownOnce);
        if (shownOnce) {
            // Posted after this resume, once the sections that listen while resumed have registered.
            getView().post(() -> EventBus.getDefault().post(new HomeRefreshEvent(false, HomeRefreshEvent.TYPE_TAB_CHANGED)));
        }
        // Set after the check, so the first show posts no tab-changed event.
        shownOnce = true;
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        homeViewModel.onUserInvisible(false);
    }

    private void showBanner(ConvenientBanner<BannerResult.BannerData> banner, List<BannerResult.BannerData> data, boolean top) {
        // A null or empty list hides the banner, but its pages are still set.
        banner.setVisibility(data == null || data.isEmpty() ? View.GONE : View.VISIBLE);
        if (top) {
            // The top banner restarts its turning on every update; the middle banner never turns.
            banner.setPages(HomeBannerHolder::new, data).startTurning(BANNER_TURN_MILLIS);
        } else {
            banner.setPages(HomeBanner2Holder::new, data);
        }
    }

    /** The own list without the trailing add entry: the pager adds its own add slot. */
    private void showSelectedContracts(List<ContractCodeData> contracts) {
        List<String> symbols = new ArrayList<>();
        for (ContractCodeData contract : contracts) {
            // The comparison is by identity, so only the view model's own add entry is dropped,
            // not an equal copy of it.
            if (contract != contractViewModel.getAddOptionalContract()) {
                symbols.add(contract.getInstrumentID());
            }
        }
        quoteAdapter.setSymbols(symbols);
    }

    private void openContract(ContractCodeData contract) {
        ArrayList<String> ids = quoteAdapter.getSymbols();
        // The chart opens on the whole symbol list at the tapped contract's position; indexOf
        // gives -1 when that symbol is not in the list.
        startActivity(ChartDetailActivity.buildIntent(getActivity(), ids, ids.indexOf(contract.getInstrumentID())));
    }

    private void showDealPercents(List<DealItem> items) {
        // Keeps the container's first child and drops every older row, so the container must
        // always hold at least that first child.
        dealContainer.removeViews(1, dealContainer.getChildCount() - 1);
        for (DealItem item : items) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_home_deal, dealContainer, false);
            ((TextView) row.findViewById(R.id.tv_deal_name)).setText(item.getName() + " " + item.getCode());
            ((DealPercentBar) row.findViewById(R.id.dpb_deal)).setValues(item.getPercents());
            dealContainer.addView(row);
            // Set once per row, so it ends up showing the last item's date, and it stays unchanged
            // when the list is empty.
            dealDateView.setText(item.getDate());
        }
    }

    private void showLiveRooms(List<NewLiveRoom> rooms) {
        // Keeps the first child and rebuilds the room rows below it, as in showDealPercents.
        liveContainer.removeViews(1, liveContainer.getChildCount() - 1);
        for (NewLiveRoom room : rooms) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_home_live, liveContainer, false);
            ((TextView) row.findViewById(R.id.tv_live_title)).setText(room.getTitle());
            ((TextView) row.findViewById(R.id.tv_live_state)).setText(room.isLivingState() ? R.string.home_living : R.string.home_not_living);
            // The room is opened with its id and period number.
            row.setOnClickListener(v -> startActivity(LiveActivity.createIntent(getActivity(), room.getRoomId(), room.getPeriodNo())));
            liveContainer.addView(row);
        }
    }

    @Subscribe
    public void onMasterShow(MasterFragmentShowEvent event) {
        // Shows or hides the whole master section as the posted flag says.
        masterContainer.setVisibility(event.showFlag ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onShowMasterGuide(ShowMaterGuideEvent event) {
        // The guide pops up over this fragment's view only while isGuideShown reports it unseen.
        if (!MasterGuidePopup.isGuideShown(getContext())) {
            new MasterGuidePopup(getActivity()).showGuideAt(getView());
        }
    }

    /** The banners come from the banner service (NewHomeViewModel), not from the home data. */
    @Override
    public void showBanners(List<ActivityData> banners) {
    }

    /**
     * Left empty; banner visibility follows the banner view model's data in showBanner.
     */
    @Override
    public void showEmptyBanner() {
    }

    @Override
    public void showArticles(List<MessageData.Message> articles) {
        // Replaces the whole article list.
        articleAdapter.setMessages(articles);
    }

    @Override
    public void showEmptyArticles() {
        // An empty list clears the rows.
        articleAdapter.setMessages(Collections.<MessageData.Message>emptyList());
    }

    @Override
    public void showBroadcastArticle(MessageData.Message information) {
        // A null article hides the line; the old click listener stays but cannot be tapped while
        // the line is gone.
        broadcastView.setVisibility(information == null ? View.GONE : View.VISIBLE);
        if (information != null) {
            broadcastView.setText(information.title);
            broadcastView.setOnClickListener(v -> startActivity(
                    WebViewActivityUtil.urlWithTitleIntent(getActivity(), information.link, information.title)));
        }
    }

    @Override
    public void showProductEntrances(List<ProductEntrance> productEntrances) {
        // Rebuilt from scratch on each call; an empty list hides the container.
        entranceContainer.removeAllViews();
        entranceContainer.setVisibility(productEntrances.isEmpty() ? View.GONE : View.VISIBLE);
        for (ProductEntrance entrance : productEntrances) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_home_entrance, entranceContainer, false);
            item.setText(entrance.name);
            item.setOnClickListener(v -> openEntrance(entrance));
            entranceContainer.addView(item);
        }
    }

    private void openEntrance(ProductEntrance entrance) {
        // A URL entrance opens the web page and either live room type opens its room with no
        // period number. A live room entrance without a room id does nothing, a trade entrance
        // switches to the quotation tab only when the host is MainActivity, and any other type
        // does nothing.
        if (ProductEntrance.TYPE_URL.equals(entrance.type)) {
            startActivity(WebViewActivityUtil.urlWithTitleIntent(getActivity(), entrance.getLink(), entrance.name));
        } else if (ProductEntrance.TYPE_LIVE_ROOM.equals(entrance.type) || ProductEntrance.TYPE_ACTIVE_LIVE_ROOM.equals(entrance.type)) {
            Integer roomId = entrance.getRoomId();
            if (roomId != null) {
                startActivity(LiveActivity.createIntent(getActivity(), String.valueOf(roomId), null));
            }
        } else if (ProductEntrance.TYPE_TRADE.equals(entrance.type) && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectTab(MainActivity.TAB_QUOTATION);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // Closes the pull header that refreshAll's pull opened.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onViewResumed() {
        topBanner.startTurning(BANNER_TURN_MILLIS);
    }

    @Override
    public void onViewPaused() {
        // Turning is stopped while paused and started again in onViewResumed.
        topBanner.stopTurning();
    }
}
