/*
 * Shows a paged news list for one column, with a banner carousel added only when the column is the
 * hot column. The presenter is built through createPresenter and newPresenter. The fragment asks
 * the presenter for data on create, on pull-to-refresh, when scrolled near the end, on error retry
 * and on certain EventBus events, and the presenter answers through the RecommendListView
 * callbacks (setData, appendData, showBanner, the footer and state methods). Item, banner and
 * video callbacks from RecommendAdapter and BannerPagerAdapter open articles, record clicks and
 * start playback. The loadingMore flag is shared by two scroll listeners and hideFootLoading, so
 * only one next-page request runs at a time.
 */
package com.soltetec.newstar.module.headline.recommend;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.nortevio.loop.viewpager.LoopViewPager;
import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.ngt.player.PlayerManager;
import com.nortevio.ngt.player.YtxPlayerView;
import com.quarinex.appframework.LazyFragment;
import com.soltetec.newstar.module.R;
import com.soltetec.newstar.module.headline.HeadlineModel;
import com.soltetec.newstar.module.headline.data.ColumnCodeType;
import com.soltetec.newstar.module.headline.data.RecommendAttr;
import com.soltetec.newstar.module.headline.data.RecommendAuthor;
import com.soltetec.newstar.module.headline.data.RecommendColum;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.data.RecommendVideoUrl;
import com.soltetec.newstar.module.headline.event.EmptyHolder;
import com.soltetec.newstar.module.headline.event.LimitFlag;
import com.soltetec.newstar.module.headline.adapter.RecommendAdapter;
import com.soltetec.newstar.module.headline.listener.RecommendItemListener;
import com.soltetec.newstar.module.headline.listener.VideoPlayListener;
import com.soltetec.newstar.module.headline.util.InformationServiceKt;
import com.soltetec.newstar.module.headline.wight.BannerPagerAdapter;
import com.soltetec.newstar.module.home.event.HomeRefreshEvent2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.ggt.widget.CustomSmartRefreshLayout;
import com.sina.ggt.widget.FixedNestedScrollView;
import com.nortevio.stock.chart.widget.FixedRecycleView;
import com.sina.ggt.widget.HeaderRefreshView;
import com.sina.ggt.widget.ProgressContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class RecommendListFragment extends LazyFragment implements
    RecommendItemListener, VideoPlayListener, RecommendListView {

  private CustomSmartRefreshLayout refreshLayout;
  private ProgressContent progressContent;
  private FixedRecycleView recyclerView;
  private FixedNestedScrollView scrollView;
  private FrameLayout bannerFrame;

  private LoopViewPager bannerPager;
  private LinearLayout indicatorLayout;
  private ViewPager.OnPageChangeListener indicatorPageListener;
  private View bannerView;
  private BannerPagerAdapter bannerAdapter;
  private LinearLayout bannerContainer;


  /**
   * Column code read from the "type_key" argument. It decides whether the banner exists and is
   * passed with every list request and click report.
   */
  private String columnType;
  private RecommendAdapter adapter;

  private boolean homeRefreshPending = false;
  /**
   * Set to true right after a next-page request. Only hideFootLoading clears it, either directly
   * or through showNoMore(true), and both scroll listeners skip requesting while it is set.
   */
  private boolean loadingMore = false;


  @Override
  public FragmentPresenter createPresenter() {
    return newPresenter();
  }

  /**
   * Stores the column code under "type_key", which onCreate reads back.
   */
  public static RecommendListFragment newInstance(ColumnCodeType type) {
    RecommendListFragment fragment = new RecommendListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("type_key", type.getType());
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // columnType is read before loadData because isHotColumn and every list request depend on it.
    if (getArguments() != null) {
      columnType = getArguments().getString("type_key");
    }
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    // Data is requested before any view exists, so results can arrive while the view fields are
    // still null. That is why each view callback returns early on a null field.
    loadData();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_recommend_list, container, false);
    // The view fields are filled by bindViews through findViewById, not through ButterKnife
    // annotations.
    ButterKnife.bind(this, root);
    return root;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // bindViews must run first, because initRecyclerView uses recyclerView and showBanner needs
    // bannerFrame.
    bindViews(view);
    initBanner();
    initRecyclerView();
  }

  /**
   * For the hot column only, inflates the banner layout without a parent. It stays detached until
   * showBanner places it into bannerFrame.
   */
  private void initBanner() {
    //Banner区域的视图初始化
    if (isHotColumn()) {
      bannerView = LayoutInflater.from(getContext())
          .inflate(R.layout.layout_hot_banner, null, false);
      bannerContainer = bannerView.findViewById(R.id.ll_banner_container);
      bannerPager = bannerView.findViewById(R.id.view_page);
      bannerAdapter = new BannerPagerAdapter(bannerPager);
      // Keeping three pages alive on each side with a 20 px margin lets neighbouring pages stay
      // laid out. bindBanner then turns off clipping so those pages show at the edges.
      bannerPager.setOffscreenPageLimit(3);
      bannerPager.setPageMargin(20);
      bannerAdapter.enableTransform();
      bannerPager.setAdapter(bannerAdapter);
      indicatorLayout = bannerView.findViewById(R.id.ll_indicator_container);
    }
  }

  private void initRecyclerView() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManager);
    adapter = new RecommendAdapter(getActivity(), "adapter_type_all", columnType);
    adapter.setVideoListener(this);
    adapter.setActionListener(this);
    recyclerView.setAdapter(adapter);
    // shouldShowBanner always returns true, so six empty placeholder items are shown with the
    // refresh flag true until setData replaces them with flag false.
    if (shouldShowBanner()) {
      adapter.refreshData(createSkeletonList(), true);
    }
    // load the next page once the list settles near its end
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Next-page loading is considered only when no request is pending and the list has items.
        // It also waits until scrolling stops and the adapter reports it is not loading.
        if (!loadingMore && RecommendListFragment.this.recyclerView.getAdapter() != null && RecommendListFragment.this.recyclerView
            .getAdapter().getItemCount() > 0) {
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!adapter.loading) {
              LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                  .getLayoutManager();
              //找到当前界面最后一条的位置
              int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
              // Triggers when at most two items lie past the last visible one. For example, with
              // 20 items and last visible position 18, 20 - 18 = 2 starts the next page, while
              // position 17 gives 3 and does not.
              if (RecommendListFragment.this.recyclerView.getAdapter().getItemCount()
                  - lastVisibleItemPosition <= 2) {
                ((NewRecommendListPresenter) presenter).loadNewsListData(false, columnType);
                loadingMore = true;
              }
            }
          }
        }
      }

    });
  }

  private void bindViews(View view) {
    refreshLayout = view.findViewById(R.id.refresh_layout);
    progressContent = view.findViewById(R.id.pc);
    recyclerView = view.findViewById(R.id.rv);
    scrollView = view.findViewById(R.id.scrollview);
    bannerFrame = view.findViewById(R.id.fl_banner);
    // An empty-state click does nothing. An error click shows the progress view and repeats the
    // first-page load.
    progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
      @Override
      public void onEmptyClick() {

      }

      @Override
      public void onErrorClick() {
        progressContent.justShowProgress();
        ((NewRecommendListPresenter) presenter).loadNewsListData(true, columnType);
      }
    });

    refreshLayout.setRefreshHeader(new HeaderRefreshView(getContext()));
    // The refresh layout's own load-more is off, so paging comes only from the RecyclerView and
    // NestedScrollView scroll listeners.
    refreshLayout.setEnableLoadmore(false);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the full initial load, banner included for the hot column. The
        // spinner is stopped later by setData or finishRefresh.
        loadData();
      }
    });

    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Fires only at the exact bottom, where scrollY equals content height minus viewport
        // height. For example, with 3000 px of content and a 1800 px viewport, that is at scrollY
        // 1200.
        if (!loadingMore && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
          ((NewRecommendListPresenter) presenter).loadNewsListData(false, columnType);
          loadingMore = true;
        }
      }
    });

  }

  /**
   * The banner is fetched only for the hot column. The list call passes true in initial, retry and
   * reload requests, and false in the scroll-triggered next-page requests.
   */
  private void loadData() {
    if (isHotColumn()) {
      ((NewRecommendListPresenter) presenter).getBannerData();
    }
    ((NewRecommendListPresenter) presenter).loadNewsListData(true, columnType);
  }

  public boolean isHotColumn() {
    return columnType.equals(ColumnCodeType.HOT.getType());
  }

  private List<RecommendInfo> createSkeletonList() {
    List<RecommendInfo> list = new ArrayList<>();
    for (int i = 0; i < 6; i++) {
      list.add(new RecommendInfo());
    }
    return list;
  }

  public boolean shouldShowBanner() {
    return true;
  }


  public NewRecommendListPresenter newPresenter() {
    return new NewRecommendListPresenter(new HeadlineModel(), this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the adapter and unregisters the EventBus subscription made in onCreate. It also
    // releases the PlayerManager instance obtained for this activity.
    adapter.release();
    EventBus.getDefault().unregister(this);
    PlayerManager.getInstance(getActivity()).release();
  }

  public void reload() {
    if (presenter != null) {
      ((NewRecommendListPresenter) presenter).loadNewsListData(true, columnType);
    }
  }

  /**
   * Looks the footer image up by id among the RecyclerView's current descendants. It returns null
   * when the footer isn't attached, and callers then do nothing.
   */
  private ImageView getFootImage() {
    if (this.recyclerView == null) {
      return null;
    }
    View itemView = recyclerView
        .findViewById(R.id.iv_refresh_foot);
    return (ImageView) itemView;
  }

  private LinearLayout getNoMoreView() {
    if (this.recyclerView == null) {
      return null;
    }
    View footView = recyclerView
        .findViewById(R.id.ll_no_more_container);
    return (LinearLayout) footView;
  }


  @Override
  public void showContent() {
    if (this.progressContent == null) {
      return;
    }
    progressContent.showContent();
  }

  @Override
  public void showError() {
    if (this.progressContent == null) {
      return;
    }
    progressContent.showError();
  }

  @Override
  public void showEmpty() {
    if (this.progressContent == null) {
      return;
    }
    progressContent.showEmpty();
  }

  /**
   * Behaves the same as showContent.
   */
  @Override
  public void showLoadedContent() {
    if (this.progressContent == null) {
      return;
    }
    progressContent.showContent();
  }

  @Override
  public void finishRefresh() {
    if (refreshLayout != null && refreshLayout.isRefreshing()) {
      refreshLayout.finishRefresh();
    }
  }

  /**
   * Each getFootImage call repeats the lookup. The loading animation is started only if it isn't
   * already running, so repeated calls don't restart it.
   */
  @Override
  public void showFootLoading() {
    if (getFootImage() == null) {
      return;
    }
    getFootImage().setVisibility(android.view.View.VISIBLE);
    getFootImage().setImageResource(R.drawable.anim_drop_loading);
    AnimationDrawable animationDrawable = (AnimationDrawable) getFootImage().getDrawable();
    if (!animationDrawable.isRunning()) {
      animationDrawable.start();
    }
  }

  @Override
  public void hideFootLoading() {
    // loadingMore is cleared before the null check, so paging can resume even when the footer view
    // isn't on screen.
    this.loadingMore = false;
    if (getFootImage() == null) {
      return;
    }
    Drawable footDrawable = getFootImage().getDrawable();
    if (footDrawable != null && (footDrawable instanceof AnimationDrawable)) {
      AnimationDrawable footDrawableAnim = (AnimationDrawable) footDrawable;
      if (footDrawableAnim.isRunning()) {
        footDrawableAnim.stop();
      }
    }
    getFootImage().setVisibility(android.view.View.INVISIBLE);
  }

  @Override
  public void showNoMore(boolean noMore) {
    // When the no-more view isn't attached, nothing changes, and loadingMore is not cleared
    // either.
    if (getNoMoreView() == null) {
      return;
    }
    if (noMore) {
      hideFootLoading();
    }
    getNoMoreView().setVisibility(noMore ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public void setData(List<RecommendInfo> data) {
    // Stops any running pull-to-refresh and replaces the whole list, passing false in place of the
    // placeholder flag used in initRecyclerView.
    if (refreshLayout != null && refreshLayout.isRefreshing()) {
      refreshLayout.finishRefresh();
    }
    if (data != null && recyclerView != null && adapter != null) {
      adapter.refreshData(data, false);
    }
  }

  @Override
  public void appendData(List<RecommendInfo> appendData) {
    if (appendData != null && adapter != null) {
      adapter.addData(appendData);
    }
  }

  @Override
  public void showBanner(List<RecommendInfo> array) {
    if (bannerFrame == null) {
      return;
    }
    // Hides the frame for other columns or an empty list. Otherwise it binds the pages and
    // indicators and then re-attaches bannerView. removeAllViews detaches the view from its
    // earlier attach first, because addView throws for a child that already has a parent.
    if (!isHotColumn() || array.size() <= 0) {
      bannerFrame.setVisibility(View.GONE);
    } else {
      bindBanner(array);
      buildIndicators(array);
      bannerFrame.removeAllViews();
      bannerFrame.addView(bannerView);
      bannerFrame.setVisibility(View.VISIBLE);
    }
  }


  @Override
  public void hideBanner() {
    if (bannerFrame == null) {
      return;
    }
    bannerFrame.setVisibility(View.GONE);
  }

  @Override
  public void onColumnClick(String url, String title) {

  }

  @Override
  public void onArticleClick(RecommendInfo info) {
    // Opens the article by newsId with a fixed label and the column code. It then records the
    // click with title, author, article URL, column code and the first column name.
    InformationServiceKt.buildLoadFromId(getActivity(), "\u6587\u7ae0", info.newsId, columnType, false);
    InformationServiceKt.onClickArticle(info.title, getAuthorName(info),
        InformationServiceKt.getArticleUrl(info.newsId, false), columnType,
        getColumnName(info));
  }

  @Override
  public void onVideoTitleClick(RecommendInfo info) {

  }

  @Override
  public void onFilterChanged(String filterKey, boolean select) {

  }

  public void bindBanner(List<RecommendInfo> array) {
    // With fewer than two banners, clipping stays on so no neighbouring page shows. With two or
    // more it is turned off so the side pages are visible.
    if (array.size() < 2) {
      bannerContainer.setClipChildren(true);
      bannerPager.setClipChildren(true);
    } else {
      bannerContainer.setClipChildren(false);
      bannerPager.setClipChildren(false);
    }
    bannerAdapter.setBanners(array);
    // A banner click opens and reports the article the same way onArticleClick does.
    bannerAdapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
      @Override
      public void onBannerClick(RecommendInfo hotInfo) {
        InformationServiceKt.buildLoadFromId(getActivity(), "\u6587\u7ae0", hotInfo.newsId, columnType, false);
        InformationServiceKt.onClickArticle(hotInfo.title, getAuthorName(hotInfo),
            InformationServiceKt.getArticleUrl(hotInfo.newsId, false), columnType, getColumnName(hotInfo));
      }
    });

  }

  /**
   * Returns the first column's name, or "" when the list is null or empty or the name is null.
   */
  private String getColumnName(RecommendInfo hotInfo) {
    List<RecommendColum> columnBeans = hotInfo.columnBeans;
    if(columnBeans == null || columnBeans.isEmpty()){
      return "";
    }
    return columnBeans.get(0).name == null ? "" : columnBeans.get(0).name;
  }

  /**
   * Returns the author's name, or "" when the author or the name is null.
   */
  private String getAuthorName(RecommendInfo hotInfo) {
    RecommendAuthor author = hotInfo.author;
    if(author == null){
      return "";
    }
    return author.name == null ? "" : author.name;
  }

  private void buildIndicators(List<RecommendInfo> array) {
    // A single banner gets no indicator dots.
    if (array.size() < 2) {
      indicatorLayout.setVisibility(View.GONE);
      return;
    } else {
      // Builds one dot per banner. The first dot is enabled and the rest are disabled, with a 4 dp
      // left gap between dots.
      indicatorLayout.removeAllViews();
      for (int i = 0; i < array.size(); i++) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.information_index_indicator);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (i != 0) {
          layoutParams.leftMargin = dpToPx(getContext(), 4);
          imageView.setEnabled(false);
        }
        imageView.setLayoutParams(layoutParams);
        indicatorLayout.addView(imageView);
      }
      indicatorLayout.setVisibility(View.VISIBLE);
    }
    //将指示器和viewpager事件关联
    if (indicatorPageListener != null) {
      bannerPager.removeOnPageChangeListener(indicatorPageListener);
    }
    indicatorPageListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // When the pager starts settling, enables only the dot whose index equals the pager's
        // current item. For example, with 3 banners and current item 1, dot 1 is enabled and dots
        // 0 and 2 are disabled.
        if (ViewPager.SCROLL_STATE_SETTLING == state) {
          for (int i = 0; i < array.size(); i++) {
            indicatorLayout.getChildAt(i).setEnabled(i == bannerPager.getCurrentItem());
          }
        }
      }
    };
    bannerPager.addOnPageChangeListener(indicatorPageListener);
  }

  public static int dpToPx(Context context, float dp) {
    // Converts and rounds to the nearest pixel. For example, 4 dp at density 2.75 gives 11.0 + 0.5
    // = 11.5, which truncates to 11, while density 3 gives 12.5, which truncates to 12.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }


  @Override
  public void playVideo(RecommendVideoUrl url, int pos, YtxPlayerView videoTag) {
    // Hands the resolved URL, list position and player view to the adapter, which performs
    // playback.
    adapter.playVideo(videoTag, pos, url.url);
  }

  @Override
  public void onVideoStop(RecommendInfo info) {
    // Records the video click with the article video value from getArticleVideo.
    InformationServiceKt.onClickVideo(info.title, getAuthorName(info), getArticleVideo(info),
        columnType, getColumnName(info));
  }

  /**
   * Returns the attribute's articleVideo, or "" when the attribute or the value is null.
   */
  private String getArticleVideo(RecommendInfo info) {
    RecommendAttr attribute = info.attribute;
    if(attribute == null){
      return "";
    }
    return attribute.articleVideo == null ? "" : attribute.articleVideo;
  }

  @Override
  public void onPlayVideo(RecommendInfo info, int pos, YtxPlayerView
      videoTag) {
    // Items without attributes are ignored. The presenter is asked to resolve a URL only when
    // videoSource is not "1", and nothing is done here for "1".
    if(info.attribute == null){
      return;
    }
    if (!info.attribute.videoSource.equals("1")) {
      ((NewRecommendListPresenter) presenter).getVideoUrl(info, pos, videoTag);
    }
  }

  @Subscribe
  public void onExitBackEvent(EmptyHolder emptyHolder) {
    if (adapter != null) {
      adapter.handleBackPressed();
    }
  }

  @Subscribe
  public void homeRefreshEvent(HomeRefreshEvent2 homeEvent) {
    // The home refresh event reloads the list only while homeRefreshPending is true.
    if (homeRefreshPending) {
      reload();
    }
  }

  @Subscribe
  public void onLoginEvent(LimitFlag limitFlag) {
    // A LimitFlag event always reloads the first page.
    this.reload();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The adapter is registered again on every resume.
    adapter.register();
  }

  @Override
  protected void onUserInvisible() {
    super.onUserInvisible();
    // Playback pauses whenever the fragment becomes invisible to the user.
    adapter.pausePlayback();
  }
}
