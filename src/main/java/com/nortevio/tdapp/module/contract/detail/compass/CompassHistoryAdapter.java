/*
 * Binds compass trade-history rows in a BaseQuickAdapter list. Each CompassHistory holds a pair of
 * records: index 0 fills the sell row and index 1 fills the buy row. Each record supplies a
 * formatted time, a signal description from CompassSignal, a price, a holding-day label and a
 * profit whose colour follows its sign. A missing sell record swaps the sell row for a holding
 * tip.
 */
package com.nortevio.tdapp.module.contract.detail.compass;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassHistory;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassSignal;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CompassHistoryAdapter  extends BaseQuickAdapter {

    public CompassHistoryAdapter() {
        // Starts with an empty list; items are supplied later through the adapter's data methods.
        super(R.layout.item_compass_history, new ArrayList());
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        CompassHistory data = (CompassHistory) item;
        bindHistory(holder, data);
    }

    protected void bindHistory(BaseViewHolder holder, CompassHistory compassHistory) {
        // The list must have at least two entries, because both index 0 and index 1 are read even
        // when they are null.
        if (compassHistory.data.get(0) != null) {
            holder.setVisible(R.id.tv_holding_tips, false);
            holder.setVisible(R.id.tarde_sell_lay, true);
            holder.setText(R.id.tv_sell_datetime, formatTradeTime(compassHistory.data.get(0).tradeTime));
            holder.setText(R.id.tv_sell_kaiping, CompassSignal.getDecFromValue(compassHistory.data.get(0).signals));
            holder.setText(R.id.tv_sell_price, String.valueOf(compassHistory.data.get(0).price));
            int holdDay = compassHistory.data.get(0).holdDays;
            // A hold of 0 days or fewer is shown as "当日" instead of a day count, so 3 gives "3日".
            holder.setText(R.id.tv_sell_holding_days, holdDay > 0 ? holdDay + "日" : "当日");
            holder.setText(R.id.tv_sell_profit_point, String.valueOf(compassHistory.data.get(0).profit));
            ((TextView) holder.getView(R.id.tv_sell_profit_point)).setTextColor(getProfitColor(compassHistory.data.get(0).profit));
        } else {
            holder.setVisible(R.id.tv_holding_tips, true);
            holder.setVisible(R.id.tarde_sell_lay, false);
        }

        //买点 开平仓信息
        if (compassHistory.data.get(1) != null) {
            holder.setText(R.id.tv_buy_datetime, formatTradeTime(compassHistory.data.get(1).tradeTime));
            holder.setText(R.id.tv_buy_kaiping, CompassSignal.getDecFromValue(compassHistory.data.get(1).signals));
            holder.setText(R.id.tv_buy_price, String.valueOf(compassHistory.data.get(1).price));
            int holdDay = compassHistory.data.get(1).holdDays;
            holder.setText(R.id.tv_buy_holding_days, holdDay > 0 ? holdDay + "日" : "当日");
            holder.setText(R.id.tv_buy_profit_point, String.valueOf(compassHistory.data.get(1).profit));
            ((TextView) holder.getView(R.id.tv_buy_profit_point)).setTextColor(getProfitColor(compassHistory.data.get(1).profit));
            // The buy row's holding-days and profit views are filled but then made invisible.
            holder.getView(R.id.tv_buy_holding_days).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_buy_profit_point).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Zero maps to white, positive to red and anything else to green; NaN fails both tests, so it
     * also maps to green.
     */
    private int getProfitColor(double profit) {
        if (profit == 0) {
            return Color.parseColor("#ffffff");
        }
        if (profit > 0) {
            return Color.parseColor("#D42E2E");
        }
        return Color.parseColor("#05b050");
    }

    /**
     * tradeTime is epoch milliseconds, shown in the default time zone as month-day and
     * hour-minute, for example "03-15 09:30".
     */
    private String formatTradeTime(long tradeTime) {
        DateTime dateTime = new DateTime(tradeTime);
        return dateTime.toString("MM-dd HH:mm");
    }

}
