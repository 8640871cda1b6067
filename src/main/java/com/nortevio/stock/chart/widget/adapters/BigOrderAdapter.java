/*
 * Shows a big-order breakdown as a RecyclerView list: position 0 is a header with a pie chart and
 * lot totals for buy, sell and neutral values, and each later position shows one Bill from the
 * order's items. getItemViewType picks header or item by position, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder routes to bindHeader or bindItem with the item index
 * shifted by one. Colors are read from ThemeConfig.current on every bind, so a rebind repaints
 * rows in the current theme. Volumes are divided by 100 and shortened with 万 and 亿 suffixes by
 * formatVolume.
 */
package com.nortevio.stock.chart.widget.adapters;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.BigOrder;
import com.nortevio.stock.chart.model.Bill;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.util.DecimalUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

public class BigOrderAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Source for both the header and the rows; while it is null getItemCount returns 0 and nothing
     * is bound.
     */
    private BigOrder order;

    /**
     * Only stores the reference; no notify call is made here, so the shown rows change only after
     * the RecyclerView is notified elsewhere.
     */
    public void setOrder(BigOrder order) {
        this.order = order;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return createHeaderHolder(parent);
        }
        return createItemHolder(parent);
    }

    private RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        return new BigOrderHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_stock_big_order_header, parent, false));
    }

    private RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new BigOrderItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_normal_big_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            // The header reads only buySellData, which may be null; bindHeader then leaves the
            // value texts as they were.
            bindHeader((BigOrderHeaderHolder) holder, order.buySellData);
        } else {
            // Position 1 maps to items index 0 because the header occupies position 0.
            bindItem((BigOrderItemHolder) holder, order.items.get(position - 1));
        }
    }

    /**
     * Picks a unit by size: up to 9999 the plain number, e.g. 4500 stays "4500"; up to 999499 it
     * is divided by 10^4 and shown with one decimal plus 万, e.g. 123456 passes 12.3456; up to
     * 9994999 the same division with no decimals, e.g. 5000000 passes 500.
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

        // Reached from 9995000 upward, so values below 10^8 also use 亿, e.g. 20000000 passes 0.2
        // with two decimals.
        double v = volume;
        return DecimalUtils.formatDouble(v / 100000000, 2) + "亿";
    }

    private void bindItem(BigOrderItemHolder holder, Bill bill) {
        // Resets time and price to the plain text color; the price color is overwritten below, so
        // this call has to stay before the side coloring.
        holder.applyTheme();
        holder.timeView.setText(bill.getTime());
        holder.priceView.setText(DecimalUtils.formatDouble(bill.price, 2));
        // Integer division by 100 drops the remainder, e.g. 12345 becomes 123 before formatting.
        long volume = bill.volume / 100;
        String displayVolume = formatVolume(volume);
        SpannableStringBuilder builder = new SpannableStringBuilder(displayVolume);
        int textColor = 0;
        // Any type other than BUY or SELL, a null type included, falls through to the neutral
        // color.
        if (bill.type == Bill.Type.BUY) {
            textColor = ThemeConfig.current.baseStyle.buyColor;
        } else if (bill.type == Bill.Type.SELL) {
            textColor = ThemeConfig.current.baseStyle.sellColor;
        } else {
            textColor = ThemeConfig.current.baseStyle.neutralColor;
        }
        // The builder carries no spans, so the amount shows the formatted text as is.
        holder.amountView.setText(builder);
        holder.amountView.setTextColor(textColor);
        holder.priceView.setTextColor(textColor);
    }

    private void bindHeader(BigOrderHeaderHolder holder, BigOrder.BuySellData buySellData) {
        holder.applyTheme();
        // With no data the header keeps whatever the recycled holder last showed.
        if (buySellData != null) {
            drawPie(holder.pieChart, buySellData);
            // Each total is divided by 100 and shown with no decimals followed by 手.
            holder.buyValueView.setText(DecimalUtils.formatDouble((double) buySellData.buyValue / 100, 0) + "手");
            holder.sellValueView.setText(DecimalUtils.formatDouble((double) buySellData.sellValue / 100, 0) + "手");
            holder.neutralValueView.setText(DecimalUtils.formatDouble((double) buySellData.neutralValue / 100, 0) + "手");
        }
    }

    /**
     * Builds slices only for the sides that pass isSignificant and pairs each with its color by
     * pushing both lists in the same order, so the i-th color paints the i-th slice.
     */
    private void drawPie(PieChart pieChart, BigOrder.BuySellData buySellData) {
        pieChart.setUsePercentValues(true);
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        if (isSignificant(buySellData, buySellData.buyValue)) {
            entries.add(new PieEntry(buySellData.buyValue, "", 0));
            colors.add(ThemeConfig.current.baseStyle.buyColor);
        }

        if (isSignificant(buySellData, buySellData.sellValue)) {
            entries.add(new PieEntry(buySellData.sellValue, "", 0));
            colors.add(ThemeConfig.current.baseStyle.sellColor);
        }

        if (isSignificant(buySellData, buySellData.neutralValue)) {
            entries.add(new PieEntry(buySellData.neutralValue, "", 0));
            // The neutral slice takes axisStyle.neutralColor, while neutral rows take
            // baseStyle.neutralColor.
            colors.add(ThemeConfig.current.axisStyle.neutralColor);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);

        CumulativePercentFormatter formatter = new CumulativePercentFormatter();
        // The group size equals the slice count, so the last label of each pass shows the
        // remainder that brings the labels to 100%.
        formatter.groupSize = entries.size();
        dataSet.setValueFormatter(formatter);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        dataSet.setSliceSpace(Utils.convertDpToPixel(0.6f));
        pieChart.setData(data);
    }

    /**
     * 比例太小的不显示
     */
    private boolean isSignificant(BigOrder.BuySellData buySellData, float part) {
        // Share threshold is 0.0005; e.g. with a total of 10000, a part of 4 gives 0.0004 and is
        // left out, while 5 gives exactly 0.0005 and is kept. A zero part or a total at or below
        // zero is always left out.
        float total = buySellData.sellValue + buySellData.buyValue + buySellData.neutralValue;
        if (part == 0 || total <= 0) {
            return false;
        }
        return (part / total) >= 0.0005;
    }

    @Override
    public int getItemCount() {
        // One extra position for the header at index 0.
        return order == null ? 0 : order.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Holds the header views and configures the pie chart once when the holder is created.
     */
    static class BigOrderHeaderHolder extends RecyclerView.ViewHolder {
        private final PieChart pieChart;
        private final TextView buyTitle;
        private final TextView sellTitle;
        private final TextView neutralTitle;
        private final TextView buyValueView;
        private final TextView sellValueView;
        private final TextView neutralValueView;
        private final TextView hintView;
        private final View divider;

        public BigOrderHeaderHolder(View itemView) {
            super(itemView);
            pieChart = (PieChart) itemView.findViewById(R.id.pie_chart);
            buyTitle = (TextView) itemView.findViewById(R.id.buy_title);
            sellTitle = (TextView) itemView.findViewById(R.id.sell_title);
            neutralTitle = (TextView) itemView.findViewById(R.id.neutral_title);
            buyValueView = (TextView) itemView.findViewById(R.id.tv_buy_value);
            sellValueView = (TextView) itemView.findViewById(R.id.tv_sell_value);
            neutralValueView = (TextView) itemView.findViewById(R.id.tv_neutral_value);
            hintView = (TextView) itemView.findViewById(R.id.tv_hint);
            divider = itemView.findViewById(R.id.line);
            setupChart();
        }

        /**
         * Repaints titles, values, hint and divider from the current theme; called on each bind so
         * a theme switch shows on rebind.
         */
        public void applyTheme() {
            buyTitle.setTextColor(ThemeConfig.current.axisStyle.textColor);
            sellTitle.setTextColor(ThemeConfig.current.axisStyle.textColor);
            neutralTitle.setTextColor(ThemeConfig.current.axisStyle.textColor);
            buyValueView.setTextColor(ThemeConfig.current.axisStyle.textColor);
            sellValueView.setTextColor(ThemeConfig.current.axisStyle.textColor);
            neutralValueView.setTextColor(ThemeConfig.current.axisStyle.textColor);
            hintView.setTextColor(ThemeConfig.current.axisStyle.hintColor);
            divider.setBackgroundColor(ThemeConfig.current.axisStyle.lineColor);
        }

        /**
         * Turns off the description, legend, center hole and text, tap highlighting and rotation,
         * leaving a static pie.
         */
        private void setupChart() {
            pieChart.setUsePercentValues(true);
            pieChart.getDescription().setEnabled(false);
            pieChart.setDrawCenterText(false);
            pieChart.setDrawHoleEnabled(false);
            pieChart.getLegend().setEnabled(false);
            pieChart.setHighlightPerTapEnabled(false);
            pieChart.setRotationEnabled(false);
        }
    }

    static class BigOrderItemHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final TextView priceView;
        private final TextView amountView;

        public BigOrderItemHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            priceView = (TextView) itemView.findViewById(R.id.tv_deal_price);
            amountView = (TextView) itemView.findViewById(R.id.tv_deal_amount);
        }

        /**
         * Only time and price are reset here; the amount color is set per side in bindItem.
         */
        public void applyTheme() {
            timeView.setTextColor(ThemeConfig.current.axisStyle.textColor);
            priceView.setTextColor(ThemeConfig.current.axisStyle.textColor);
        }
    }
}
