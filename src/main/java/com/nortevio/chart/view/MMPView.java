/*
 * Shows an order book, with sell levels above buy levels in one vertical RecyclerView list.
 * updateData merges the two lists on the UI thread. Each row labels its level, colours the price
 * against the previous close and shows the volume.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.chart.R;
import com.nortevio.chart.model.MMPData;
import com.nortevio.chart.util.QuoteUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MMPView extends LinearLayout {
    private RecyclerView recyclerView;
    /**
     * Previous close used to colour each price; updateData sets it before the new rows are bound.
     */
    private float preClose;
    private BaseQuickAdapter<MMPData.MMP, BaseViewHolder> adapter = new BaseQuickAdapter<MMPData.MMP, BaseViewHolder>(R.layout.widget_mmp_item) {
        @Override
        protected void convert(BaseViewHolder helper, MMPData.MMP item) {
            // The first half of rows are sell levels and the rest are buy levels; e.g. with 10
            // rows total is 5, so positions 0..4 read 卖5..卖1 and 5..9 read 买1..买5.
            final int total = getItemCount() / 2;
            final int adapterPos = helper.getAdapterPosition();
            final boolean isBuy = adapterPos >= total;

            helper.setText(R.id.tv_buy_name, (isBuy ? "买" : "卖") + (isBuy ? (adapterPos - total + 1) : (total - adapterPos)));
            helper.setText(R.id.tv_buy_value, String.valueOf(item.price));
            helper.setTextColor(R.id.tv_buy_value, QuoteUtil.getQuoteColor(item.price, preClose));
            helper.setText(R.id.tv_buy_number, "" + item.volume);
            // The divider's visibility is switched on whether this is the first buy row, which is
            // the boundary between sells and buys.
            helper.setGone(R.id.v_divider, isBuy && (adapterPos - total) == 0);
        }
    };


    public MMPView(Context context) {
        this(context, null);
    }

    public MMPView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MMPView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_mmp, this, true);
        injectView();
    }

    private void injectView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_mmp);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    public void updateData(final MMPData data) {
        post(new Runnable() {
            @Override
            public void run() {
                preClose = data.preClose;
                // Sell levels are reversed so the first sell entry lands next to the first buy
                // entry, e.g. sells [s1,s2,s3] and buys [b1,b2,b3] give s3,s2,s1,b1,b2,b3.
                List<MMPData.MMP> mmps = new ArrayList<>(data.sellDatas);
                Collections.reverse(mmps);
                mmps.addAll(data.buyDatas);
                adapter.setNewData(mmps);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
