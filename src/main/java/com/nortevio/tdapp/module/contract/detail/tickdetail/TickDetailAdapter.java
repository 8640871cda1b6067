/*
 * Renders one list row per trade tick. Time and volume are shown as plain text. The price cell is
 * formatted to the contract's decimal count and coloured by comparing it with the value
 * ContractCalculateUtil.calculateClosePrice returns for the contract's market and instrument. The
 * contract passed at construction supplies those fields for every row.
 */
package com.nortevio.tdapp.module.contract.detail.tickdetail;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.nortevio.quotation.ContractCalculateUtil;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.detail.tickdetail.data.TickDetailData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarinex.Contract.model.ContractCodeData;

import java.util.ArrayList;

public class TickDetailAdapter extends BaseQuickAdapter<TickDetailData, BaseViewHolder> {
    /**
     * Read on every non-zero price render for the market, instrument and static data, so it must
     * be non-null.
     */
    private ContractCodeData contractCode;

    public TickDetailAdapter(ContractCodeData contractCode) {
        super(R.layout.item_tick_detail, new ArrayList<TickDetailData>());
        this.contractCode = contractCode;
    }

    @Override
    protected void convert(BaseViewHolder helper, TickDetailData item) {
        convertTickDetail(helper, item);
    }

    protected void convertTickDetail(BaseViewHolder helper, TickDetailData item) {
        helper.setText(R.id.tick_detail_time, String.valueOf(item.getTickTime()))
                .setText(R.id.tick_detail_new_hand, String.valueOf(item.getNewHand()));
        TextView pricePosition = helper.getView(R.id.tick_detail_price_position);
        renderPrice(pricePosition, item.getPricePosition());
    }

    // 渲染价格变化，变红变绿
    private void renderPrice(TextView textView, double delta) {
        int defaultColor = Color.parseColor("#aaaaaa");
        // A zero price is shown as a grey dash, and no reference price is fetched.
        if (delta == 0) {
            textView.setText("--");
            textView.setTextColor(defaultColor);
            return;
        }

        Context context = textView.getContext();
        double presentPrice = ContractCalculateUtil.calculateClosePrice(contractCode.getMarketId(), contractCode.getInstrumentID());
        int color = defaultColor;

        // Example: with a reference of 3500, a tick at 3512.5 gets the positive colour, 3490 gets
        // the negative colour, and exactly 3500 stays grey.
        if (presentPrice == delta) {
            color = Color.parseColor("#aaaaaa");
        } else if (delta > presentPrice) {
            color = context.getResources().getColor(R.color.category_range_positive);
        } else if (delta < presentPrice) {
            color = context.getResources().getColor(R.color.category_range_negative);
        }

        // The pattern is built from the decimal count, e.g. 2 gives "%.2f", so 3512.5 shows as
        // "3512.50".
        textView.setText(String.format("%." + contractCode.getStaticData().getPriceDecimalBitNum() + "f", Double.valueOf(delta)));
        textView.setTextColor(color);
    }
}
