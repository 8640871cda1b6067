/*
 * Shows up to 20 recent trades in rows that are inflated once in the constructor. updateData fills
 * those rows on the UI thread with the trade time cut before its last colon, the hand count, and a
 * price coloured against the closing price.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevio.chart.R;
import com.nortevio.chart.model.TickDetailForChart;
import com.nortevio.chart.theme.ThemeConfig;

import java.util.List;

/**
 * 走时成交明细，只负责显示数据
 */

public class TickDetailView extends LinearLayout {

    private LinearLayout rootView;

    public TickDetailView(Context context) {
        this(context, null);
    }

    public TickDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_tick_detail, this, true);
        rootView = (LinearLayout) findViewById(R.id.ll_root_view);
        // All 20 rows exist from the start; updateData only rewrites their text and never adds or
        // removes rows.
        for (int i = 0; i < 20; i++) {
            rootView.addView(LayoutInflater.from(context).inflate(R.layout.item_widget_tick_detail, rootView, false));
        }
    }

    public void updateData(final List<TickDetailForChart> tickDetailData, final double closePrice) {
        post(new Runnable() {
            @Override
            public void run() {
                // Entries from index 20 on are ignored, since only 20 rows exist.
                for (int i = 0; i < tickDetailData.size(); i++) {
                    if (i >= 20) {
                        return;
                    }
                    // The time is cut before its last colon, e.g. "09:30:15" is shown as "09:30".
                    String tickTime = tickDetailData.get(i).tickTime;
                    ((TextView) rootView.getChildAt(i).findViewById(R.id.tick_detail_time)).setText(tickTime.substring(0, tickTime.lastIndexOf(":")));
                    ((TextView) rootView.getChildAt(i).findViewById(R.id.tick_detail_new_hand)).setText(String.valueOf(tickDetailData.get(i).newHand));
                    TextView pricePositionView = (TextView) rootView.getChildAt(i).findViewById(R.id.tick_detail_price_position);
                    setTextWithDynaColor(pricePositionView, tickDetailData.get(i).pricePosition, closePrice);
                }
            }
        });
    }

    /**
     * A value of exactly 0 shows "--" in grey. Otherwise, a price equal to, above or below the
     * close picks the eq, up or down colour, and the text keeps two decimals; e.g. 10.456 against
     * a close of 10.2 shows "10.46" in the up colour.
     */
    private void setTextWithDynaColor(TextView view, double value, double closePrice) {
        int color = Color.parseColor("#aaaaaa");
        if (value == 0) {
            view.setText("--");
            view.setTextColor(color);
            return;
        }
        if (closePrice == value) {
            color = ThemeConfig.themeConfig.common.eq_color;
        } else if (value > closePrice) {
            color = ThemeConfig.themeConfig.common.up_color;
        } else if (value < closePrice) {
            color = ThemeConfig.themeConfig.common.down_color;
        }
        view.setText(String.format("%.2f", value));
        view.setTextColor(color);
    }

}
