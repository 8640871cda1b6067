/*
 * Binds recommended-master rows in a quick-adapter list. Each row shows the nickname, a two-part
 * recommendation line, the recommendation reason and a circle-cropped avatar. The recommendation
 * line comes from buildRecommendText, which styles only the key part. A tap on the row container
 * is reported through the adapter's child-click mechanism.
 */
package com.nortevio.tdapp.module.home.master.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.nortevio.support.core.utils.DensityUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.ImageLoader2;
import com.nortevio.tdapp.module.home.master.data.MasterData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MasterRecommendAdapter extends BaseQuickAdapter<MasterData, BaseViewHolder> {

    public MasterRecommendAdapter() {
        super(R.layout.home_item_un_sub_master);

    }

    @Override
    protected void convert(BaseViewHolder helper, MasterData item) {
        final Context context = helper.getConvertView().getContext();

        helper.setText(R.id.tv_master_name, item.getNickname());
        helper.setText(R.id.tv_master_earning, buildRecommendText(context, item.getRecommendKey(), item.getRecommendValue()));
        helper.setText(R.id.tv_recommend, item.getRecommendReason());

        ImageLoader2.with(context)
                .load(item.getAvatarUrl())
                .circleCrop()
                .into((ImageView) helper.getView(R.id.iv_master_logo));

        // Registering the container as a child-click view sends taps to the item-child-click
        // listener the owner sets on this adapter, not to a plain row click listener.
        helper.addOnClickListener(R.id.ll_master_container);
    }

    private SpannableStringBuilder buildRecommendText(Context context, String key, String value) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(key).append(value);
        // Both spans cover only indices 0 to key.length(). For key "Gain " and value "12%", the
        // colored 11dp text is "Gain ", and "12%" keeps the TextView's own color and size.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_author)), 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 11)), 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
