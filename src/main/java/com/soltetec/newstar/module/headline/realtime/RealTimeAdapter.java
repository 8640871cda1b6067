/*
 * Renders a list of RecommendInfo items as timeline rows and adds one footer row after the last
 * item when the list is non-empty. It also supplies sticky day headers through
 * StickyRecyclerHeadersAdapter. Each header id is a yyyyMMdd day key taken from the item's
 * showTime, so neighbouring items on the same day share one header. The same key comparison
 * decides where each day's timeline line ends. Data enters through replaceData, prependData or
 * appendData, each of which triggers a full notifyDataSetChanged. A tap on a row's share icon is
 * forwarded to the OnItemActionListener.
 */
package com.soltetec.newstar.module.headline.realtime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.newstar.module.R;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.util.DateUtil2;
import com.soltetec.newstar.module.headline.util.HeadlineDateUtil;
import com.soltetec.newstar.module.headline.wight.PatternTextView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class RealTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RealTimeAdapter.HeaderViewHolder> {

    /**
     * Holds only real items: adapter positions 0 to size-1 map here, and position size is the
     * footer.
     */
    private List<RecommendInfo> items = new ArrayList<>();
    private int normalViewType = 0;
    private int footerViewType = -1;
    private String columnType;
    private String stockCode;
    private boolean isExpanded;
    /**
     * Must be set through setListener before any share icon is tapped, because the click lambda
     * calls it directly.
     */
    OnItemActionListener listener;

    private boolean hideHeader;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than the normal one, which in practice is the footer's -1, inflates the
        // footer layout.
        if (viewType == normalViewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_real_time_normal, viewGroup, false);
            return new ItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_common_footer, viewGroup, false);
            return new FooterViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            RecommendInfo item = getItem(i);
            // getItem returns null for out-of-range positions, so a stale position just leaves the
            // row unbound.
            if (item == null) {
                return;
            }
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Only the very first row gets the top spacing.
            if (i == 0) {
                holder.topSpace.setVisibility(View.VISIBLE);
            } else {
                holder.topSpace.setVisibility(View.GONE);
            }

            holder.contentText.setNoCheckAttention(true);
            holder.contentText.setNoCheckEmoji(true);
            holder.contentText.setNoCheckHttp(true);
            holder.contentText.setContentText(item.content);
            // showTime is read as epoch milliseconds and formatted as hour and minute.
            Date realTime = new Date(item.showTime);
            holder.timeText.setText(DateUtil2.formatHourMinute(realTime.getTime()));
            // the timeline line is hidden on the last item of a day
            if (getHeaderId(i) != getHeaderId(i + 1)) {
                // For the last data row, i + 1 is the footer, whose header id is -1, so the line
                // is hidden there too.
                holder.verticalLine.setVisibility(View.INVISIBLE);
            } else {
                holder.verticalLine.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on every bind and captures this row's item, so recycled
            // views never report a stale item.
            holder.shareIcon.setOnClickListener(v -> listener.onRecommendClick(item));
        }
    }


    @Override
    public int getItemCount() {
        // The extra row is the footer, and an empty list shows no rows at all, not even a footer.
        if (items.size() > 0) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() > 0 && position == items.size()) {
            return footerViewType;
        } else {
            return normalViewType;
        }
    }


    /**
     * Returns -1 for the footer and for an empty list, and otherwise returns the item's day key,
     * so the sticky-header library groups rows by calendar day.
     */
    @Override
    public long getHeaderId(int position) {
        if (getItemViewType(position) == footerViewType) {
            return -1;
        }
        if (getItemCount() == 0) {
            return -1;
        }
        return getDateKey(position);
    }


    private long getDateKey(int position) {
        Date realTime = new Date(getItem(position).showTime);
        // Formats the item's day as eight digits and parses them into a long. Because the DateTime
        // uses the default time zone, day boundaries follow the device's zone.
        return Long.parseLong(new DateTime(realTime.getTime()).toString("yyyyMMdd"));
    }

    private DateTime getDateTime(int position) {
        RecommendInfo item = getItem(position);
        if (item == null) {
            // When there is no item at this position, the header falls back to the current time
            // and shows today's label.
            return new DateTime();
        }
        Date realTime = new Date(item.showTime);
        return new DateTime(realTime.getTime());
    }


    private RecommendInfo getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public int getDataSize() {
        return items.size();
    }


    /**
     * Clearing and then delegating to appendData means the replacement costs only one change
     * notification.
     */
    public void replaceData(List<RecommendInfo> infos) {
        items.clear();
        appendData(infos);
    }

    public void prependData(List<RecommendInfo> infos) {
        // Inserts the new items at the front while keeping their own order.
        items.addAll(0, infos);
        notifyDataSetChanged();
    }

    public void appendData(List<RecommendInfo> results) {
        items.addAll(results);
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }


    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View equityGroupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_real_time_header, parent, false);
        return new RealTimeAdapter.HeaderViewHolder(equityGroupView);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int i) {
        // The label comes from that position's day through HeadlineDateUtil.
        headerViewHolder.dateText.setText(HeadlineDateUtil.formatRelativeDayYear(getDateTime(i)));
    }


    public void setFilter(boolean isExpanded, String stockCode, String columnType) {
        this.isExpanded = isExpanded;
        this.stockCode = stockCode;
        this.columnType = columnType;
    }


    public void setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }


    static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView seeMoreText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            seeMoreText = (TextView) itemView.findViewById(R.id.tv_see_more);
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        PatternTextView contentText;
        TextView timeText;
        ImageView verticalLine;
        LinearLayout topContainer;
        RecyclerView stockList;
        View topSpace;
        ImageView shareIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentText = (PatternTextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            verticalLine = (ImageView) itemView.findViewById(R.id.iv_vertical);
            topContainer = (LinearLayout) itemView.findViewById(R.id.ll_top_container);
            stockList = (RecyclerView) itemView.findViewById(R.id.rv_stock);
            topSpace = itemView.findViewById(R.id.top_space);
            shareIcon = (ImageView) itemView.findViewById(R.id.iv_share);
        }
    }


    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            dateText = (TextView) headerView.findViewById(R.id.tv_head_date);
        }
    }

    /**
     * Within this adapter only onRecommendClick is invoked, from the share icon.
     */
    public interface OnItemActionListener {
        void onStockClick(String tsCode);

        void onRecommendClick(RecommendInfo recommendInfo);
    }


}
