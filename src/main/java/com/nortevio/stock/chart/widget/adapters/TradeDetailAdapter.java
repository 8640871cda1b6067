/*
 * Shows trade detail rows followed by one footer row, a loading footer when the list is empty or
 * long and a plain footer otherwise. replaceData, prependData and appendData change the backing
 * list; prepend and append drop incoming entries that overlap what is shown, comparing ids or,
 * when the edge row's id is -1, timestamps, and then notify only the inserted range. The overlap
 * checks expect newer entries to have larger ids or later times and to sit nearer the top.
 * bindDetail reads categoryInfo for digits and preClose, so setCategoryInfo has to run before rows
 * are bound.
 */
package com.nortevio.stock.chart.widget.adapters;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.TradeDetail;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.DecimalUtils;
import com.nortevio.stock.chart.util.QuotationTypeResolver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

public class TradeDetailAdapter extends RecyclerView.Adapter {
    private static final int TYPE_LOAD_MORE = 1;
    private static final int TYPE_ITEM = 2;
    //判断成交明细是否全部加载完成
    private boolean hasMore = true;
    private List<TradeDetail> details;
    private CategoryInfo categoryInfo;
    private static final int TYPE_LOAD_NORMAL = 3;


    public TradeDetailAdapter() {
        details = new ArrayList<>();
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    //集合控件更多的状态
    public void setHasMore(boolean hasMore) {
        // Notifies only on a real change, and only the footer, which is always the last position.
        if (hasMore != this.hasMore) {
            this.hasMore = hasMore;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            // E.g. with 10 details the footer sits at position 10 and is the plain one; with 20 it
            // sits at 20 and is the load-more one; with none it is the load-more one at position
            // 0.
            if (getItemCount() == 1 || position > 15) {
                return TYPE_LOAD_MORE;
            } else {
                return TYPE_LOAD_NORMAL;
            }
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_detail_load_more, parent, false));
        } else if (viewType == TYPE_LOAD_NORMAL) {
            return new NormalLoadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_detail_load_normal, parent, false));
        } else {
            return new DetailItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_individual_detail, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // NormalLoadHolder has nothing to bind, so it falls through both branches.
        if (holder instanceof DetailItemHolder) {
            DetailItemHolder itemHolder = (DetailItemHolder) holder;
            TradeDetail tradeDetail = getDetail(position);
            bindDetail(itemHolder, tradeDetail);
        } else if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            //修改加载显示状态
            loadMoreHolder.loading.setVisibility(getHasMore() ? View.VISIBLE : View.GONE);
        }
    }

    private void bindDetail(DetailItemHolder holder, TradeDetail detail) {
        int amountColor = 0;
        if (detail.type == TradeDetail.Type.BUY) {
            amountColor = ThemeConfig.current.baseStyle.buyColor;
        } else if (detail.type == TradeDetail.Type.SELL) {
            amountColor = ThemeConfig.current.baseStyle.sellColor;
        } else {
            amountColor = Color.parseColor("#999999");
        }
        // The price is rounded half up to the category's digits before comparing with preClose, so
        // the trend color follows the rounded price rather than the raw double.
        BigDecimal price = new BigDecimal(detail.price).setScale(categoryInfo.getDecimalDigits(), BigDecimal.ROUND_HALF_UP);
        float change = price.floatValue() - categoryInfo.preClose;
        int color = QuotationTypeResolver.getTrendColor(change);

        holder.timeView.setText(detail.getTime());
        holder.timeView.setTextColor(ThemeConfig.current.loadingStyle.textColor);
        holder.priceView.setText(DecimalUtils.formatDouble(detail.price, categoryInfo.getDecimalDigits()));
        holder.priceView.setTextColor(color);
        long volume;
        // Volumes are divided by 100 when isHkUsHsgt is set and by 10000 otherwise, with integer
        // division dropping the remainder.
        if (categoryInfo.isHkUsHsgt) {
            volume = detail.volume / 100;
        } else {
            volume = detail.volume / 10000;
        }

        String displayVolume = formatVolume(volume);
        SpannableStringBuilder builder = new SpannableStringBuilder(displayVolume);
        holder.amountView.setText(builder);
        holder.amountView.setTextColor(amountColor);
    }

    /**
     * Same cutoffs as the big-order list: plain up to 9999, one decimal of 万 up to 999499, whole 万
     * up to 9994999, then two decimals of 亿.
     */
    private String formatVolume(long volume) {
        if (volume <= 9999) {
            return volume + "";
        }

        if (volume <= 999499) {
            double v = volume;
            return DecimalUtils.formatDouble(v / 10000, 1) + "万";
        }

        if (volume <= 9994999) {
            double v = volume;
            return DecimalUtils.formatDouble(v / 10000, 0) + "万";
        }

        double v = volume;
        return DecimalUtils.formatDouble(v / 100000000, 2) + "亿";
    }

    public TradeDetail getDetail(int position) {
        // Returns null for any position past the data, including the footer position.
        return details != null && details.size() > position ? details.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // The footer is counted even when there are no details, so the count is never below 1.
        return details.size() + 1;
    }

    public void replaceData(List<TradeDetail> newDetails) {
        // Empties the current list object, then holds the caller's list itself, so later prepend
        // and append calls add to that list.
        this.details.clear();
        this.details = newDetails;
        notifyDataSetChanged();
    }

    public void prependData(List<TradeDetail> l) {
        if (l == null || l.isEmpty()) {
            return;
        }
        // With only the footer present the incoming list becomes the data outright, with no
        // overlap check.
        if (getItemCount() <= 1) {
            replaceData(l);
        } else {
            int addCount = l.size();
            int i = addCount - 1;

            // The top row's id is the newest shown; -1 switches the check to timestamps.
            long id = details.get(0).id;
            if (id != -1) {
                // Trims trailing incoming entries whose id is not above the top id; e.g. top id
                // 100 and incoming 105, 102, 100, 98 drop 98 and 100 and insert 105 and 102.
                while (i >= 0) {
                    if (l.get(addCount - 1).id > id) {
                        break;
                    }
                    Log.i("DetailAdapter", "filter data: " + l.get(i).getDateTime().toString("HH:mm:ss"));
                    addCount--;
                    i--;
                }
            } else {
                // Timestamp fallback: trailing incoming entries earlier than the top row are
                // dropped, and the first one not earlier stops the trim.
                LocalDateTime lastTime = details.get(0).getDateTime();
                while (i >= 0) {
                    if (l.get(i).getDateTime().isBefore(lastTime)) {
                        Log.i("DetailAdapter", "filter data: " + l.get(i).getDateTime().toString("HH:mm:ss"));
                        addCount--;
                    } else {
                        break;
                    }
                    i--;
                }
            }
            if (addCount > 0) {
                // The kept head of the incoming list goes in at index 0, and only that range is
                // announced.
                this.details.addAll(0, l.subList(0, addCount));
                notifyItemRangeInserted(0, addCount);
            }
        }
    }

    public void appendData(List<TradeDetail> l) {
        if (l == null || l.isEmpty()) {
            return;
        }
        if (getItemCount() <= 1) {
            replaceData(l);
        } else {
            // The bottom row's id is the oldest shown; -1 switches the check to timestamps.
            long id = details.get(details.size() - 1).id;
            int index = 0;
            //将进行id校验
            if (id != -1) {
                // Skips leading incoming entries whose id is at or above the bottom id; e.g.
                // bottom id 50 and incoming 52, 50, 48, 45 stop at index 2 and append 48 and 45.
                for (; index < l.size(); index++) {
                    if (l.get(index).id >= id) {
                        continue;
                    }
                    break;
                }
            } else {
                // Timestamp fallback: leading incoming entries later than the bottom row are
                // skipped.
                LocalDateTime lastTime = details.get(details.size() - 1).getDateTime();

                for (; index < l.size(); index++) {
                    if (l.get(index).getDateTime().isAfter(lastTime)) {
                        continue;
                    }
                    break;
                }
            }

            if (index < l.size()) {
                this.details.addAll(details.size(), l.subList(index, l.size()));
                int addCount = l.size() - index;
                // The inserted range starts at the old size, recovered by subtracting the added
                // count from the new size.
                notifyItemRangeInserted(details.size() - addCount, addCount);
            }
        }
    }

    static class DetailItemHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final TextView priceView;
        private final TextView amountView;


        public DetailItemHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
        }

    }

    /**
     * Footer shown when the list is empty or longer than 15 rows; its loading view follows
     * hasMore.
     */
    static class LoadMoreHolder extends RecyclerView.ViewHolder {
        View loadingContainer;
        View loading;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            loadingContainer = itemView.findViewById(R.id.loading_container);
            loading = itemView.findViewById(R.id.loading);
        }
    }

    /**
     * Footer for short lists; it has no views to bind.
     */
    static class NormalLoadHolder extends RecyclerView.ViewHolder {
        public NormalLoadHolder(View itemView) {
            super(itemView);
        }
    }
}
