/*
 * Shows a scrolling list of trade details with header labels, and asks a listener to load more
 * when scrolling stops near the end. setDatas replaces the list, updateDatas adds new items at
 * position 0, and appendMoreDatas adds items at the end after a load-more. The adapter's hasMore
 * flag works as an in-progress guard. The scroll listener sets it before calling onLoadMore, and
 * it stays set until appendMoreDatas, finishLoading or setDatas clears it, or updateDatas while
 * the list holds at most 10 items. getStartId, getEndId, getMinValue and getMaxValue read position
 * 0 and the second-to-last position.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.TradeDetail;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.widget.adapters.TradeDetailAdapter;

import java.util.List;

import rx.Subscription;

public class DetailView extends FrameLayout {

    private FixedRecycleView recyclerView;
    private TextView timeView;
    private TextView priceView;
    private TextView volumeView;
    private TradeDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Receives onLoadMore, and may be null, in which case load-more never fires.
     */
    private OnDetailViewListener listener;
    private CategoryInfo categoryInfo;
    /**
     * Cleared when a load-more page comes back null or empty, which stops further onLoadMore calls
     * until setHasLoadMore(true).
     */
    private boolean hasLoadMore = true;

    public interface OnDetailViewListener {
        public void onLoadMore();
    }

    public DetailView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Every constructor calls initViews, so recyclerView and adapter are set before use.
        initViews();
    }

    public DetailView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnDetailViewListener(OnDetailViewListener listener) {
        this.listener = listener;
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
        if (adapter != null) {
            adapter.setCategoryInfo(categoryInfo);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_stock_detail, this, true);
        recyclerView = (FixedRecycleView) findViewById(R.id.rc_detail);
        timeView = (TextView) findViewById(R.id.tv_time);
        priceView = (TextView) findViewById(R.id.tv_price);
        volumeView = (TextView) findViewById(R.id.tv_volume);

        adapter = new TradeDetailAdapter();
        if (categoryInfo != null) {
            adapter.setCategoryInfo(categoryInfo);
        }
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setStackFromEnd(true);
        // With a reversed layout, position 0 is the item that scrollToTop targets and that isAtTop
        // tests for.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load-more is checked only when scrolling stops, and fires when findLastVisibleItemPosition() is within the
                // last two items. For example, with 20 items it fires at position 18 or later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int position = manager.findLastVisibleItemPosition();
                    if (position >= adapter.getItemCount() - 2) {
                        // Setting hasMore before the callback blocks repeated idle events from
                        // firing again while a load is in progress.
                        if (hasLoadMore && !adapter.getHasMore() && listener != null) {
                            adapter.setHasMore(true);
                            listener.onLoadMore();
                        }
                    }
                }
            }
        });
        applyTheme();
    }

    public void applyTheme() {
        setBackgroundColor(ThemeConfig.current.loadingStyle.backgroundColor);

        timeView.setTextColor(ThemeConfig.current.loadingStyle.textColor);
        priceView.setTextColor(ThemeConfig.current.loadingStyle.textColor);
        volumeView.setTextColor(ThemeConfig.current.loadingStyle.textColor);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
        // Load-more enabled turns dispatch off on the list, and disabled turns it on. updateDatas
        // turns it on whatever this flag is.
        if (hasLoadMore) {
            recyclerView.setEnableDispatch(false);
        } else {
            recyclerView.setEnableDispatch(true);
        }
    }

    /**
     * Returns the id at position 0, or 0 when the list is empty or that detail is null, so 0 means
     * "none".
     */
    public long getStartId() {
        if (adapter.getItemCount() > 0) {
            TradeDetail detail = adapter.getDetail(0);
            if (detail != null) {
                return detail.id;
            } else {
                return 0;
            }
        }
        return 0;
    }

    public long getEndId() {
        if (adapter.getItemCount() > 0) {
            // With 5 items this reads position 3. With 1 item the position is -1 and the method
            // returns 0.
            int position = adapter.getItemCount() - 1 - 1; //不计最后一个条目
            if (position >= 0) {
                TradeDetail detail = adapter.getDetail(position);
                if (detail != null) {
                    return detail.id;
                } else {
                    return 0;
                }
            }
            return 0;
        }
        return 0;
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }


    public long getItemCount() {
        return adapter.getItemCount();
    }


    public void setDatas(List<TradeDetail> data) {
        // The position is checked before the data changes, so the scroll back to position 0
        // happens only if the user was already there.
        boolean isTop = isAtTop();
        adapter.replaceData(data);
        // Clears the in-progress flag, so a new load-more can fire after a full replace.
        adapter.setHasMore(false);
        if (isTop) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void updateDatas(List<TradeDetail> datas) {
        boolean isTop = isAtTop();
        // Checked before new items are added: with 8 items the flag is cleared, but with 30 items
        // a load in progress stays marked.
        if (adapter.getItemCount() <= 10) {
            adapter.setHasMore(false);
        }
        if (datas != null && !datas.isEmpty()) {
            adapter.prependData(datas);
        }

        if (isTop) {
            recyclerView.smoothScrollToPosition(0);
        }
        // Turns dispatch on after every update, even while hasLoadMore is true.
        recyclerView.setEnableDispatch(true);
    }

    private boolean isAtTop() {
        int position = layoutManager.findFirstVisibleItemPosition();
        // The list counts as at the top when findFirstVisibleItemPosition() is 0 or 1, which allows one row of slack.
        return position <= 1;
    }

    private boolean isAtBottom() {
        int position = layoutManager.findLastVisibleItemPosition();
        return position >= adapter.getItemCount() - 1;
    }

    public void appendMoreDatas(List<TradeDetail> datas) {
        // Clearing hasMore after each page ends the load in progress, and an empty page also turns
        // load-more off.
        adapter.appendData(datas);
        //每次拉取后必须调用，否则无法走下去
        adapter.setHasMore(false);
        setHasLoadMore((datas!=null&&!datas.isEmpty()));
    }

    public void finishLoading() {
        adapter.setHasMore(false);
    }

    public String getMinValue() {
        // Needs more than one item, so a list with exactly one item returns null, not that item's
        // score.
        if (adapter != null && adapter.getItemCount() > 1) {
            return adapter.getDetail(0).score;
        }
        return null;
    }

    public String getMaxValue() {
        if (adapter != null && adapter.getItemCount() > 1) {
            // With 3 items this reads position 1, leaving out the last item just as getEndId does.
            int position = adapter.getItemCount() - 1 - 1; //不计最后一个条目
            return adapter.getDetail(position).score;
        }
        return null;
    }
}
