/*
 * Binds SignalData rows for the master chart list using item_chart_signal and supplies the sticky
 * section header that groups them. Each row shows the content, an optional remark with a bold
 * prefix, a time label and connector lines. The time label and the header text both depend on the
 * owning MasterChartFragment's sort type: rows are grouped by master name under MASTER and by day
 * otherwise. updateLines asks the header decoration where groups end, so getStickyHeader or
 * setStickyHeader must supply it before rows are bound.
 */
package com.nortevio.tdapp.module.home.master.chart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.logutil.YtxLog;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.home.master.chart.data.SignalData;
import com.nortevio.tdapp.module.message.PinnedSectionDecoration;
import com.nortevio.tdapp.support.utils.DateUtil2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SignalChartAdapter extends BaseQuickAdapter<SignalData, BaseViewHolder> {
    MasterChartFragment fragment;
    PinnedSectionDecoration stickyHeader;

    public SignalChartAdapter(MasterChartFragment fragment) {
        super(R.layout.item_chart_signal);
        this.fragment = fragment;
    }

    public void setStickyHeader(PinnedSectionDecoration stickyHeader) {
        this.stickyHeader = stickyHeader;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SignalData item) {
        YtxLog.debugWithTag(TAG, "===convert, position: " + helper.getAdapterPosition());
        ((TextView) helper.getView(R.id.tv_content)).setText(item.content);
        bindRemark(helper, item);
        String formatDate = DateUtil2.formatRelativeDay(item.time);
        // Under MASTER sort the headers show master names, not dates. So a relative day other than
        // the literal 今天 is put on a line above the HH:mm time. Under TIME sort, or for today,
        // only HH:mm is shown.
        if (fragment.getSortType() == SortType.MASTER && !"今天".equals(formatDate)) {
            helper.setText(R.id.tv_time, formatDate + "\n" + DateUtil2.formatWithPattern(item.time, "HH:mm"));
        } else {
            helper.setText(R.id.tv_time, DateUtil2.formatWithPattern(item.time, "HH:mm"));
        }
        updateLines(helper, item);
    }

    private void updateLines(BaseViewHolder helper, SignalData item) {
        View lineTop = helper.getView(R.id.view_line_top);
        View lineBottom = helper.getView(R.id.view_line_bottom);
        String dateStr = DateUtil2.formatDay(item.time);
        // The position check runs first, so getPreviousDate never reads index -1. The top line
        // shows only when the row above falls on the same day, which joins consecutive same-day
        // rows.
        if (helper.getAdapterPosition() != 0 && dateStr.equals(getPreviousDate(helper))) {
            lineTop.setVisibility(View.VISIBLE);
        } else {
            lineTop.setVisibility(View.INVISIBLE);
        }
        // Group ends are decided by the header decoration, not by the date comparison used for the
        // top line.
        if (stickyHeader.isGroupEnd(helper.getAdapterPosition())) {
            lineBottom.setVisibility(View.GONE);
        } else {
            lineBottom.setVisibility(View.VISIBLE);
        }
    }

    private String getPreviousDate(BaseViewHolder helper) {
        SignalData preData = getItem(helper.getAdapterPosition() - 1);
        return DateUtil2.formatDay(preData.time);
    }

    private void bindTags(BaseViewHolder helper, SignalData item) {
        LinearLayout llTags = helper.getView(R.id.ll_tags);
        // Old views must be removed first, because a recycled holder still has the tags added by
        // its earlier bind.
        llTags.removeAllViews();
        if (item.masterName == null) {
            llTags.setVisibility(View.GONE);
        } else {
            llTags.setVisibility(View.VISIBLE);
            TextView tv = new TextView(mContext);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(10);
            // Padding and margins here are raw pixel values, not dp.
            tv.setPadding(15, 0, 15, 0);
            tv.setBackgroundResource(R.drawable.speed_tag_shape);
            tv.setText(item.masterName);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 10, 0);
            tv.setLayoutParams(lp);
            llTags.addView(tv);
        }
    }

    private void bindRemark(BaseViewHolder helper, SignalData item) {
        TextView tvComment = helper.getView(R.id.tv_comment);
        ImageView ivTriangle = helper.getView(R.id.iv_triangle);
        SpannableStringBuilder spanValue = new SpannableStringBuilder();
        // An empty remark hides both the comment and its triangle. Otherwise the fixed prefix is
        // bolded by a span that ends at its length, and the remark follows in normal weight.
        if (!TextUtils.isEmpty(item.remark)) {
            tvComment.setVisibility(View.VISIBLE);
            ivTriangle.setVisibility(View.VISIBLE);
            final String strReason = "理由：";
            spanValue.append(strReason).append(item.remark);
            spanValue.setSpan(new StyleSpan(Typeface.BOLD), 0, strReason.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvComment.setText(spanValue);
        } else {
            tvComment.setVisibility(View.GONE);
            ivTriangle.setVisibility(View.GONE);
        }
    }

    public PinnedSectionDecoration getStickyHeader() {
        // Created lazily once and then reused. Its callback delegates to getHeaderText, so each
        // header request reads the current data and sort type.
        if (stickyHeader == null) {
            stickyHeader = new PinnedSectionDecoration(fragment.getActivity(), new PinnedSectionDecoration.CallBack() {

                public String getHeaderText(int pos) {
                    return SignalChartAdapter.this.getHeaderText(pos);
                }
            });
            stickyHeader.setBackgroundColor(Color.parseColor("#292e36"));
        }
        return stickyHeader;
    }

    private String getHeaderText(int pos) {
        List<SignalData> data = getData();
        String dateStr = "";
        // A position beyond the data, or an empty list, yields an empty header text instead of an
        // exception. Under MASTER sort a null masterName is returned as it is.
        if (data != null && data.size() > 0 && data.size() > pos) {
            if (fragment.getSortType() == SortType.MASTER) {
                dateStr = data.get(pos).masterName;
            } else {
                dateStr = DateUtil2.formatDay(data.get(pos).time);
            }
        }
        return dateStr;
    }

}
