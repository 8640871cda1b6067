/*
 * Binds MasterData rows for a master chart list using item_chart_master. Each row gets a
 * circle-cropped avatar loaded as a bitmap with a default placeholder, plus the name,
 * recommendation reason, profit rate and its label. The row root is registered for child clicks.
 * Image loading uses the owning MasterChartFragment's context, which only the fragment constructor
 * sets; the layout-only constructor leaves it null, and convert reads it.
 */
package com.nortevio.tdapp.module.home.master.chart;

import android.widget.ImageView;

import com.nortevio.logutil.YtxLog;
import com.nortevio.support.core.utils.DensityUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.ImageLoader2;
import com.nortevio.tdapp.module.home.master.data.MasterData;
import com.nortevio.tdapp.module.message.PinnedSectionDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MasterChartAdapter extends BaseQuickAdapter<MasterData, BaseViewHolder> {
    MasterChartFragment fragment;
    PinnedSectionDecoration stickyHeader;
    int limit = 50;

    public MasterChartAdapter(int layoutResId) {
        super(layoutResId);
    }

    public MasterChartAdapter(MasterChartFragment fragment) {
        super(R.layout.item_chart_master);
        this.fragment = fragment;
        DensityUtils.dpToPx(fragment.getContext(), 25);
    }

    public void setStickyHeader(PinnedSectionDecoration stickyHeader) {
        this.stickyHeader = stickyHeader;
    }

    @Override
    protected void convert(BaseViewHolder helper, MasterData item) {
        YtxLog.debugWithTag(TAG, "===convert, position: " + helper.getAdapterPosition());
        ImageView logoView = helper.getView(R.id.iv_logo);
        ImageLoader2.with(fragment.getContext())
                .asBitmap()
                .load(item.getAvatarUrl())
                .circleCrop()
                .placeholder(R.drawable.user_avatar_new)
                .into(logoView);
        // The name view id comes from a different module's R class than the other ids in this
        // method.
        helper.setText(com.soltetec.venus.R.id.tv_name, item.getName());
        helper.setText(R.id.tv_sub_name, item.getRecommendReason());
        helper.setText(R.id.tv_win_rate, item.getProfitRate());
        helper.setText(R.id.tv_win_rate_text, item.getProfitRateText());
        helper.addOnClickListener(R.id.item_root_view);
    }
}
