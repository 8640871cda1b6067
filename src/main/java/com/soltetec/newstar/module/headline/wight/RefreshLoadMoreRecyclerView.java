/*
 * Composite view that inflates a layout containing a progress/empty/error container, a horizontal
 * tag list and a vertical real-time list with sticky headers, and forwards item, tag and retry
 * events to listeners set by the host. Children are bound only in onFinishInflate, which runs when
 * this view is inflated from XML. Most methods check for null children first and do nothing when
 * they are missing. Load-more comes from the scroll listener: when scrolling settles within two
 * items of the end, it calls onLoadMore and sets loadingMore. That flag blocks further requests
 * until hideLoadingFooter clears it.
 */
package com.soltetec.newstar.module.headline.wight;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.newstar.module.R;
import com.soltetec.newstar.module.headline.realtime.RealTimeAdapter;
import com.soltetec.newstar.module.headline.realtime.TagAdapter;
import com.soltetec.newstar.module.headline.data.HeadlineRealTimeTag;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.nortevio.stock.chart.widget.FixedRecycleView;
import com.sina.ggt.widget.ProgressContent;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class RefreshLoadMoreRecyclerView extends FrameLayout {


    private ProgressContent progressContent;
    private RecyclerView recyclerView;
    private FixedRecycleView tagRecyclerView;
    private RealTimeAdapter recommendAdapter;
    private TagAdapter tagAdapter;
    private StickyRecyclerHeadersDecoration stickyDecoration;
    /**
     * Set after onLoadMore is requested and cleared only by hideLoadingFooter. The host must call
     * hideLoadingFooter when a load ends, whether it succeeds or fails, or load-more never fires
     * again.
     */
    private boolean loadingMore = false;
    /**
     * When true, canLoadMore stops loading once the adapter holds 20 data items.
     */
    private boolean limit;
    NeedLoadDataListener loadDataListener;
    StockItemClickListener stockItemClickListener;

    public interface NeedLoadDataListener {
        void onRefresh2();

        void onLoadMore();

        void onRetry();
    }

    public interface StockItemClickListener {
        void onStockClick(String code);

        void onTagClick(HeadlineRealTimeTag tag);

        void onRecommendClick(RecommendInfo info);

        void onDataRetry();
    }

    public RefreshLoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshLoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RefreshLoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true places the layout's children directly under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_load_more_recycler_view, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressContent = findViewById(R.id.pc);
        recyclerView = findViewById(R.id.rv_data);
        tagRecyclerView = findViewById(R.id.rv_tag);
        initProgressListener();
        initTagList();
        initRecommendList();
    }

    private void initProgressListener() {
        if (progressContent == null) {
            return;
        }
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {
            }

            @Override
            public void onErrorClick() {
                // Only the error view triggers a retry; empty-view clicks are ignored.
                if (loadDataListener == null) {
                    return;
                }
                loadDataListener.onRetry();
            }
        });
    }

    private void initTagList() {
        if (tagRecyclerView == null) {
            return;
        }
        LinearLayoutManager tagLayoutManager = new LinearLayoutManager(getContext());
        tagLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecyclerView.setLayoutManager(tagLayoutManager);
        tagAdapter = new TagAdapter(getContext());
        tagAdapter.setOnTagClickListener(this::onTagClick);
        tagRecyclerView.setAdapter(tagAdapter);
    }

    private void onTagClick(HeadlineRealTimeTag tag) {
        if (stockItemClickListener != null) {
            stockItemClickListener.onTagClick(tag);
        }
    }

    private void initRecommendList() {
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new RealTimeAdapter();
        recommendAdapter.setListener(new RealTimeAdapter.OnItemActionListener() {
            @Override
            public void onStockClick(String code) {
                if (stockItemClickListener != null) {
                    stockItemClickListener.onStockClick(code);
                }
            }

            @Override
            public void onRecommendClick(RecommendInfo info) {
                if (stockItemClickListener != null) {
                    stockItemClickListener.onRecommendClick(info);
                }
            }
        });
        recyclerView.setAdapter(recommendAdapter);
        // The decoration caches header views, so they are invalidated on every
        // notifyDataSetChanged. Only onChanged is overridden, so item-range notifications leave
        // the headers as they are.
        stickyDecoration = new StickyRecyclerHeadersDecoration(recommendAdapter);
        recyclerView.addItemDecoration(stickyDecoration);
        recommendAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyDecoration.invalidateHeaders();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skips while a request is pending, so one settled scroll cannot trigger two
                // loads.
                if (loadingMore) {
                    return;
                }
                if (getAdapter() == null || getAdapter().getItemCount() <= 0) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is within two of the item count: with
                    // 30 items, position 28 gives 2 and fires, while 27 gives 3 and does not.
                    if (getAdapter().getItemCount() - lastVisibleItem <= 2) {
                        if (loadDataListener == null) {
                            return;
                        }
                        loadDataListener.onLoadMore();
                        // The flag is set only once a listener has actually been called.
                        loadingMore = true;
                    }
                }
            }
        });
    }

    private boolean canLoadMore() {
        // Loading is allowed without an adapter or without the limit; under the limit, it stops
        // once getDataSize() reaches 20.
        return getAdapter() == null || !limit || getAdapter().getDataSize() < 20;
    }

    public RealTimeAdapter getAdapter() {
        return recommendAdapter;
    }

    public void showTags() {
        if (tagRecyclerView == null) {
            return;
        }
        tagRecyclerView.setVisibility(VISIBLE);
    }

    public TagAdapter getTagAdapter() {
        return tagAdapter;
    }

    public void showLoading() {
        if (progressContent == null) {
            return;
        }
        progressContent.showProgress();
    }

    public void showContent() {
        if (progressContent == null) {
            return;
        }
        progressContent.showContent();
    }

    public void showEmpty() {
        if (progressContent == null) {
            return;
        }
        progressContent.showEmpty();
    }

    public void showError() {
        if (progressContent == null) {
            return;
        }
        progressContent.showError();
    }


    public void setNeedLoadDataListener(NeedLoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void showLoadingFooter() {
        // The footer is found through the RecyclerView's attached children, so this does nothing
        // unless the footer row is on screen. The loading animation is then set again and started
        // if it is not already running.
        if (getLoadingView() == null) {
            return;
        }
        getLoadingView().setVisibility(View.VISIBLE);
        getLoadingView().setImageResource(R.drawable.anim_drop_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) getLoadingView().getDrawable();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    public void hideLoadingFooter() {
        // The flag is cleared before the footer lookup, so loading can resume even when the footer
        // row is not on screen.
        resetLoadingFlag();
        if (getLoadingView() == null) {
            return;
        }
        Drawable drawable = getLoadingView().getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        // INVISIBLE rather than GONE keeps the footer's space, so the row height does not jump.
        getLoadingView().setVisibility(View.INVISIBLE);
    }

    private void resetLoadingFlag() {
        loadingMore = false;
    }

    private ImageView getLoadingView() {
        if (recyclerView == null) {
            return null;
        }
        View foot = recyclerView.findViewById(R.id.iv_refresh_foot);
        return foot != null ? (ImageView) foot : null;
    }

    private LinearLayout getNoMoreView() {
        if (recyclerView == null) {
            return null;
        }
        View messageView = recyclerView.findViewById(R.id.ll_no_more_container);
        return messageView != null ? (LinearLayout) messageView : null;
    }

    /**
     * Ignored entirely while there is no adapter, which exists only after onFinishInflate. The
     * same flag also hides the list header.
     */
    public void setIsLimit(boolean limit) {
        if (getAdapter() == null) {
            return;
        }
        this.limit = limit;
        getAdapter().setHideHeader(limit);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void hideNoMore() {
        if (getNoMoreView() != null) {
            getNoMoreView().setVisibility(View.INVISIBLE);
        }
    }

    public void showNoMore() {
        if (getNoMoreView() != null) {
            getNoMoreView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps in a fresh sticky-header decoration for the same adapter, dropping all cached header
     * state. The data observer reads the field, so it invalidates the new decoration from then on.
     */
    public void refreshItemDecoration() {
        if (stickyDecoration != null) {
            recyclerView.removeItemDecoration(stickyDecoration);
            stickyDecoration = new StickyRecyclerHeadersDecoration(recommendAdapter);
            recyclerView.addItemDecoration(stickyDecoration);
        }
    }

    public void setStockItemClickListener(StockItemClickListener stockItemClickListener) {
        this.stockItemClickListener = stockItemClickListener;
    }
}
