/*
 * Pages plan cards for a ViewPager. Each page shows one PlanData entry: instrument, time,
 * direction, price, volume, colored profit, an optional master avatar and name, and an optional
 * remark with a bold prefix. Page views are inflated once per position into viewCache and rebound
 * on every instantiateItem call. destroyItem leaves them attached, so a view is added to the
 * container only the first time. Tapping a card's plan area opens the plan link in a web view
 * screen and records the click with the analytics helper.
 */
package com.nortevio.tdapp.module.home.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.nortevio.support.core.ui.ViewFinder;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.ImageLoader2;
import com.nortevio.tdapp.module.home.master.data.PlanData;
import com.nortevio.tdapp.module.webview.WebViewActivityUtil;
import com.nortevio.tdapp.support.utils.DateUtil2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

public class PlanPagerAdapter extends PagerAdapter {
    private List<PlanData> planList;
    private Context context;
    /**
     * Maps page position to its inflated view. Entries are never removed, so the views are reused
     * for the adapter's lifetime, with at most one per position.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();

    public PlanPagerAdapter(Context context, List<PlanData> planList) {
        this.context = context;
        this.planList = planList;
    }

    @Override
    public int getCount() {
        return planList == null ? 0 : planList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with attachToRoot false and adding the view manually below lets a cached view
        // that is still attached skip addView. Calling addView on a view that already has a parent
        // would throw.
        if (!viewCache.containsKey(position)) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_item_plan, container, false);
            viewCache.put(position, view);
        }
        View view = viewCache.get(position);
        bindPlanView(position, view);
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are cached in viewCache and stay attached for reuse.
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because instantiateItem returns the page view itself as
        // its key object.
        return view == object;
    }

    private void bindPlanView(int position, View view) {
        PlanData planData = planList.get(position);
        TextView tvPlanName = (TextView) ViewFinder.findView(view, R.id.tv_plan_name);
        TextView tvPlanTime = (TextView) ViewFinder.findView(view, R.id.tv_plan_time);
        TextView tvPlanAction = (TextView) ViewFinder.findView(view, R.id.tv_plan_action);
        TextView tvPlanPrice = (TextView) ViewFinder.findView(view, R.id.tv_plan_price);
        TextView tvPlanAmount = (TextView) ViewFinder.findView(view, R.id.tv_plan_amount);
        TextView tvPlanProfit = (TextView) ViewFinder.findView(view, R.id.tv_plan_profit);

        ImageView ivMasterLogo = (ImageView) ViewFinder.findView(view, R.id.iv_master_logo);
        TextView tvMasterName = (TextView) ViewFinder.findView(view, R.id.tv_master_name);
        TextView tvMasterReason = (TextView) ViewFinder.findView(view, R.id.tv_master_reason);

        tvPlanName.setText(planData.getInstrumentName());
        tvPlanTime.setText(DateUtil2.formatWithPattern(planData.getCreateDate(), "yyyy-MM-dd HH:mm"));
        tvPlanAction.setText("方向：" + planData.getDirection());
        tvPlanPrice.setText("成交价格：" + planData.getPrice());
        tvPlanAmount.setText("手数：" + planData.getVolume());
        // An empty or missing profit string counts as 0 and so gets the rising color. For "-12.5"
        // the value is negative and the falling color is used. The text itself is shown unchanged
        // in both cases.
        double profitValue = 0;
        if (!TextUtils.isEmpty(planData.getProfitLoss())) {
            profitValue = Double.parseDouble(planData.getProfitLoss());
        }
        if (profitValue >= 0) {
            tvPlanProfit.setTextColor(context.getResources().getColor(R.color.price_up_color));
        } else {
            tvPlanProfit.setTextColor(context.getResources().getColor(R.color.price_down_color));
        }
        tvPlanProfit.setText(planData.getProfitLoss());

        if (planData.getMaster() != null) {
            ImageLoader2.with(context)
                    .load(planData.getMaster().getAvatarUrl())
                    .circleCrop()
                    .into(ivMasterLogo);
            // The name is read from getMasterName, but this block runs only when getMaster() is
            // non-null. Names of five or more characters are cut to their first three and passed
            // into the tv_master_name format string; a four-character name is shown whole.
            if (!TextUtils.isEmpty(planData.getMasterName())) {
                if (planData.getMasterName().length() >= 5) {
                    tvMasterName.setText(context.getString(R.string.tv_master_name, planData.getMasterName().substring(0, 3)));
                } else {
                    tvMasterName.setText(planData.getMasterName());
                }
            }
        }

        SpannableStringBuilder spanValue = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(planData.getRemark())) {
            tvMasterReason.setVisibility(View.VISIBLE);
            final String strReason = context.getString(R.string.home_plan_reason);
            spanValue.append(strReason).append(planData.getRemark());
            // The bold span covers only the prefix taken from home_plan_reason, so the remark
            // after it keeps normal weight.
            spanValue.setSpan(new StyleSpan(Typeface.BOLD), 0, strReason.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMasterReason.setText(spanValue);
        } else {
            tvMasterReason.setVisibility(View.GONE);
        }

        LinearLayout rlPlan = (LinearLayout) ViewFinder.findView(view, R.id.rl_plan);
        // The listener is replaced on each bind and captures the current planData, so a rebound
        // cached page opens the link of the entry last bound to it.
        rlPlan.setOnClickListener(v -> {
            openPlanLink(planData, v);
        });
    }

    @SensorsDataInstrumented
    private void openPlanLink(PlanData planData, View view) {
        Intent intent = WebViewActivityUtil.urlWithTitleIntent(context, planData.getLink(), "高手主页");
        context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
