/*
 * Shows the real-time news feed as a lazily loaded fragment, with a SmartRefreshLayout around a
 * RefreshLoadMoreRecyclerView. These triggers all call presenter.loadData(true): pull-to-refresh,
 * retry callbacks, tag clicks, the first time the fragment is visible, and a HomeRefreshEvent2
 * while it is visible. Reaching the end of the list calls loadMore. As the RealTimeView, the
 * fragment receives data and state changes from the presenter and forwards them to the recycler
 * view after a null check. In limited mode, set through the newInstance argument, appends and
 * prepends stop at 20 items. EventBus registration spans onCreateView to onDestroyView, and
 * onDestroyView also stops the presenter's periodic refresh.
 */
package com.soltetec.newstar.module.headline.realtime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quarinex.appframework.LazyFragment;
import com.soltetec.newstar.module.R;
import com.soltetec.newstar.module.headline.HeadlineModel;
import com.soltetec.newstar.module.headline.data.HeadlineRealTimeTag;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.wight.RefreshLoadMoreRecyclerView;
import com.soltetec.newstar.module.home.event.HomeRefreshEvent2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.ggt.widget.HeaderRefreshView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RealTimeFragment extends LazyFragment<RealTimePresenter> implements RealTimeView
        , RefreshLoadMoreRecyclerView.NeedLoadDataListener
        , RefreshLoadMoreRecyclerView.StockItemClickListener {
    private SmartRefreshLayout refreshLayout;
    RefreshLoadMoreRecyclerView recyclerView;
    /**
     * Bundle key under which newInstance stores the limit flag.
     */
    private static final String ARG_IS_LIMIT = "is_limit";
    private boolean isLimit;
    /**
     * Set only by onUserVisible and onUserInvisible, since onFirstUserVisible does not touch it.
     * It gates refreshes triggered by HomeRefreshEvent2.
     */
    private boolean isUserVisible = false;

    @Override
    public RealTimePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Storing the flag in the arguments bundle lets it survive fragment recreation, which a
     * constructor field would not.
     */
    public static RealTimeFragment newInstance(boolean isLimit) {
        RealTimeFragment fragment = new RealTimeFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_LIMIT, isLimit);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Assumes the fragment was built through newInstance, because getArguments() is
        // dereferenced without a check.
        isLimit = getArguments().getBoolean(ARG_IS_LIMIT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_real_time, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rlmrv);
        // Registration happens here and is undone in onDestroyView, and the isRegistered checks
        // prevent a double register when the view is recreated.
        registerEventBus();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEventBus();
        // Without this the presenter's handler would keep reposting its refresh every minute after
        // the view is gone.
        presenter.stopAutoRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already assigned both view fields by the time these run.
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.setRefreshHeader(new HeaderRefreshView(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reloads from the first page instead of merging new items.
                presenter.loadData(true);
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Defers the first network load until the page is actually shown.
        presenter.loadData(true);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        isUserVisible = true;
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        isUserVisible = false;
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setIsLimit(isLimit);
        recyclerView.setNeedLoadDataListener(this);
        recyclerView.setStockItemClickListener(this);
    }

    public RealTimePresenter newPresenter() {
        return new RealTimePresenter(new HeadlineModel(), this);
    }

    @Override
    public void replaceData(List<RecommendInfo> infos) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // After a replacement the list jumps back to the top so the newest items are visible.
            recyclerView.getAdapter().replaceData(infos);
            if (recyclerView.getRecyclerView() != null) {
                recyclerView.getRecyclerView().scrollToPosition(0);
            }
        }
    }

    @Override
    public void prependData(List<RecommendInfo> infos) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // In unlimited mode every incoming item is prepended.
            if (!isLimit) {
                recyclerView.getAdapter().prependData(infos);
            } else {
                // limited mode shows at most 20 items
                if (recyclerView.getAdapter().getDataSize() < 20) {
                    // For example, with 15 items shown and 8 arriving, diffSize is 5, so only the
                    // first 5 are prepended and the other 3 are dropped. At 20 or more items
                    // nothing is added.
                    int diffSize = 20 - recyclerView.getAdapter().getDataSize();
                    if (infos.size() <= diffSize) {
                        recyclerView.getAdapter().prependData(infos);
                    } else {
                        recyclerView.getAdapter().prependData(infos.subList(0, diffSize));
                    }
                }
            }
        }
    }

    @Override
    public void appendData(List<RecommendInfo> infos) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (!isLimit) {
                recyclerView.getAdapter().appendData(infos);
            } else {
                // Same 20-item cap as prependData. For example, with 18 shown and 1 arriving, 1 is
                // no more than 2, so the whole list is appended.
                if (recyclerView.getAdapter().getDataSize() < 20) {
                    int diffSize = 20 - recyclerView.getAdapter().getDataSize();
                    if (infos.size() <= diffSize) {
                        recyclerView.getAdapter().appendData(infos);
                    } else {
                        recyclerView.getAdapter().appendData(infos.subList(0, diffSize));
                    }
                }
            }
        }
    }

    @Override
    public void showLoading() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.showLoading();
    }

    @Override
    public void showError() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.showError();
    }

    @Override
    public void showEmpty() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.showEmpty();
    }

    @Override
    public void showContent() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.showContent();
    }

    @Override
    public void showLoadingFooter() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.showLoadingFooter();
    }

    @Override
    public void hideLoadingFooter() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.hideLoadingFooter();
    }

    @Override
    public void notifyDataChanged() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataChanged();
        }
    }

    @Override
    public void hideNoMore() {
        if (recyclerView != null) {
            recyclerView.hideNoMore();
        }
    }

    @Override
    public void showNoMore() {
        if (recyclerView != null) {
            recyclerView.showNoMore();
        }
    }

    @Override
    public void finishRefresh() {


        // The presenter calls this for every refresh load, including ones not started by a pull,
        // so it only finishes a pull that is actually running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }


    @Override
    public void onRefresh2() {
        // Refresh requested by the recycler view widget itself, separate from the pull layout's
        // listener.
        presenter.loadData(true);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onRetry() {
        presenter.loadData(true);
    }

    @Override
    public void onTagClick(HeadlineRealTimeTag headlineRealTimeTag) {
        // The tapped tag is not passed on; the feed simply reloads from the start.
        presenter.loadData(true);
    }

    @Override
    public void onStockClick(String tsCode) {

    }

    @Override
    public void onRecommendClick(RecommendInfo recommendInfo) {

    }

    @Override
    public void onDataRetry() {
        presenter.loadData(true);
    }

    private void registerEventBus() {
        // Guards against the "already registered" error EventBus raises on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void homeRefreshEvent(HomeRefreshEvent2 event) {
        // Events that arrive while the page is hidden, or before a presenter exists, are ignored.
        if (isUserVisible && presenter != null) {
            presenter.loadData(true);
        }
    }


}
