/*
 * Shows a five-level order book with name, price and volume cells for five sell levels and five
 * buy levels. The constructor inflates the layout and caches every cell once. updateData then
 * writes the prices and volumes on the UI thread. Prices are colored against the previous close
 * through QuoteUtil, and prices of zero or below show "--" in the theme's neutral color. The data
 * object is read only when the posted task runs, so changes made to it before then are what gets
 * shown.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevio.chart.R;
import com.nortevio.chart.model.FiveOrderForChart;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.QuoteUtil;

public class FiveOrderView extends LinearLayout {
    /**
     * Each group holds five cells from level 5 down to level 1, looked up by injectView.
     */
    private TextView sell5Name;
    private TextView sell4Name;
    private TextView sell3Name;
    private TextView sell2Name;
    private TextView sell1Name;

    private TextView sell5Value;
    private TextView sell4Value;
    private TextView sell3Value;
    private TextView sell2Value;
    private TextView sell1Value;

    private TextView sell5Number;
    private TextView sell4Number;
    private TextView sell3Number;
    private TextView sell2Number;
    private TextView sell1Number;

    private TextView buy5Name;
    private TextView buy4Name;
    private TextView buy3Name;
    private TextView buy2Name;
    private TextView buy1Name;

    private TextView buy5Value;
    private TextView buy4Value;
    private TextView buy3Value;
    private TextView buy2Value;
    private TextView buy1Value;

    private TextView buy5Number;
    private TextView buy4Number;
    private TextView buy3Number;
    private TextView buy2Number;
    private TextView buy1Number;

    public FiveOrderView(Context context) {
        this(context, null);
    }

    public FiveOrderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set, the inflated views become children of this layout, which lets
        // injectView find them.
        LayoutInflater.from(context).inflate(R.layout.widget_five_order, this, true);
        injectView();
    }

    private void injectView() {
        // Each id must exist in widget_five_order. A missing one leaves its field null, and
        // setText on it would fail.
        sell5Name = (TextView) findViewById(R.id.tv_sell5_name);
        sell4Name = (TextView) findViewById(R.id.tv_sell4_name);
        sell3Name = (TextView) findViewById(R.id.tv_sell3_name);
        sell2Name = (TextView) findViewById(R.id.tv_sell2_name);
        sell1Name = (TextView) findViewById(R.id.tv_sell1_name);

        sell5Value = (TextView) findViewById(R.id.tv_sell5_value);
        sell4Value = (TextView) findViewById(R.id.tv_sell4_value);
        sell3Value = (TextView) findViewById(R.id.tv_sell3_value);
        sell2Value = (TextView) findViewById(R.id.tv_sell2_value);
        sell1Value = (TextView) findViewById(R.id.tv_sell1_value);

        sell5Number = (TextView) findViewById(R.id.tv_sell5_number);
        sell4Number = (TextView) findViewById(R.id.tv_sell4_number);
        sell3Number = (TextView) findViewById(R.id.tv_sell3_number);
        sell2Number = (TextView) findViewById(R.id.tv_sell2_number);
        sell1Number = (TextView) findViewById(R.id.tv_sell1_number);

        buy5Name = (TextView) findViewById(R.id.tv_buy5_name);
        buy4Name = (TextView) findViewById(R.id.tv_buy4_name);
        buy3Name = (TextView) findViewById(R.id.tv_buy3_name);
        buy2Name = (TextView) findViewById(R.id.tv_buy2_name);
        buy1Name = (TextView) findViewById(R.id.tv_buy1_name);

        buy5Value = (TextView) findViewById(R.id.tv_buy5_value);
        buy4Value = (TextView) findViewById(R.id.tv_buy4_value);
        buy3Value = (TextView) findViewById(R.id.tv_buy3_value);
        buy2Value = (TextView) findViewById(R.id.tv_buy2_value);
        buy1Value = (TextView) findViewById(R.id.tv_buy1_value);

        buy5Number = (TextView) findViewById(R.id.tv_buy5_number);
        buy4Number = (TextView) findViewById(R.id.tv_buy4_number);
        buy3Number = (TextView) findViewById(R.id.tv_buy3_number);
        buy2Number = (TextView) findViewById(R.id.tv_buy2_number);
        buy1Number = (TextView) findViewById(R.id.tv_buy1_number);
    }

    public void updateData(final FiveOrderForChart data) {
        // post puts the work on the UI thread's queue, so it is safe to call from any thread. The
        // data fields are read when the task runs, not when updateData is called.
        post(new Runnable() {
            @Override
            public void run() {
                // Every level is compared with the same previous close.
                setPriceText(sell5Value, data.sellPrice05, data.preClose);
                setPriceText(sell4Value, data.sellPrice04, data.preClose);
                setPriceText(sell3Value, data.sellPrice03, data.preClose);
                setPriceText(sell2Value, data.sellPrice02, data.preClose);
                setPriceText(sell1Value, data.sellPrice01, data.preClose);

                // Volumes appear as raw numbers, so a zero volume shows "0", not "--".
                sell5Number.setText(String.valueOf(data.sellVolume05));
                sell4Number.setText(String.valueOf(data.sellVolume04));
                sell3Number.setText(String.valueOf(data.sellVolume03));
                sell2Number.setText(String.valueOf(data.sellVolume02));
                sell1Number.setText(String.valueOf(data.sellVolume01));

                setPriceText(buy5Value, data.buyPrice05, data.preClose);
                setPriceText(buy4Value, data.buyPrice04, data.preClose);
                setPriceText(buy3Value, data.buyPrice03, data.preClose);
                setPriceText(buy2Value, data.buyPrice02, data.preClose);
                setPriceText(buy1Value, data.buyPrice01, data.preClose);

                buy5Number.setText(String.valueOf(data.buyVolume05));
                buy4Number.setText(String.valueOf(data.buyVolume04));
                buy3Number.setText(String.valueOf(data.buyVolume03));
                buy2Number.setText(String.valueOf(data.buyVolume02));
                buy1Number.setText(String.valueOf(data.buyVolume01));
            }
        });
    }

    /**
     * A price of zero or below shows "--" in the neutral color. Any other price shows its
     * String.valueOf text with QuoteUtil's color against preClose; for example, 10.5 shows "10.5"
     * and 10 shows "10.0".
     */
    public void setPriceText(TextView textView, float price, float preClose) {
        if (price <= 0) {
            textView.setText("--");
            textView.setTextColor(ThemeConfig.themeConfig.common.eq_color);
        } else {
            textView.setText(String.valueOf(price));
            textView.setTextColor(QuoteUtil.getQuoteColor(price, preClose));
        }
    }
}
