/*
 * Shows five buy and five sell price levels of an order book, with each level as a name, a price
 * and a volume text view looked up from an inflated layout. The constructor inflates the layout
 * and collects the views into per-column lists, where index 0 holds level 1, then applies theme
 * colors and text size. Data arrives either as an Mmp, whose buy and sell lists are written into
 * the rows by position, or as a FiveOrder, whose numbered fields are written into the named views.
 * Both updates are posted to run later on the view's thread. Prices and volumes of zero show as
 * "--", and nonzero prices are colored by comparison with a previous close.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.util.DecimalUtils;
import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FiveOrder;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.fdzq.data.Mmp;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * 五档买卖数据显示
 */

public class FiveOrderView extends LinearLayout {

    /**
     * Supplies the previous close that setMmpData compares each price with. It is public and has
     * to be assigned before an Mmp update runs, because the posted code reads
     * categoryInfo.preClose.
     */
    public CategoryInfo categoryInfo;
    /**
     * Column lists filled by initViews. Each holds levels 1 to 5 in that order, so list index i
     * maps to level i + 1, which is how setMmpData matches data entries to rows.
     */
    private List<TextView> sellNameViews = new ArrayList<>();
    private List<TextView> sellValueViews = new ArrayList<>();
    private List<TextView> sellNumberViews = new ArrayList<>();
    private List<TextView> buyNameViews = new ArrayList<>();
    private List<TextView> buyValueViews = new ArrayList<>();
    private List<TextView> buyNumberViews = new ArrayList<>();
    /**
     * Colored by refreshTheme with the theme divider color.
     */
    private View divider;
    /**
     * Individual references let setFiveOrderData address each level by name. The same objects also
     * sit in the lists above.
     */
    private TextView sellName5;
    private TextView sellName4;
    private TextView sellName3;
    private TextView sellName2;
    private TextView sellName1;
    private TextView sellValue5;
    private TextView sellValue4;
    private TextView sellValue3;
    private TextView sellValue2;
    private TextView sellValue1;
    private TextView sellNumber5;
    private TextView sellNumber4;
    private TextView sellNumber3;
    private TextView sellNumber2;
    private TextView sellNumber1;
    private TextView buyName5;
    private TextView buyName4;
    private TextView buyName3;
    private TextView buyName2;
    private TextView buyName1;
    private TextView buyValue5;
    private TextView buyValue4;
    private TextView buyValue3;
    private TextView buyValue2;
    private TextView buyValue1;
    private TextView buyNumber5;
    private TextView buyNumber4;
    private TextView buyNumber3;
    private TextView buyNumber2;
    private TextView buyNumber1;


    public FiveOrderView(Context context) {
        this(context, null);
    }

    public FiveOrderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing true for attachToRoot makes the inflated views children of this LinearLayout, so
        // the findViewById calls in initViews can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_stock_five_order, this, true);
        // initViews has to run before refreshTheme and applyTextSize. Those methods loop over the
        // lists and touch divider, which stay empty or null until the lookups fill them.
        initViews();

        refreshTheme();
        applyTextSize();
    }

    private void initViews() {
        sellName5 = (TextView) findViewById(R.id.tv_sell5_name);
        sellName4 = (TextView) findViewById(R.id.tv_sell4_name);
        sellName3 = (TextView) findViewById(R.id.tv_sell3_name);
        sellName2 = (TextView) findViewById(R.id.tv_sell2_name);
        sellName1 = (TextView) findViewById(R.id.tv_sell1_name);
        // The list is built in ascending order even though the lookups run from 5 down, so list
        // position follows level number.
        sellNameViews = Lists.newArrayList(sellName1, sellName2, sellName3, sellName4, sellName5);

        sellValue5 = (TextView) findViewById(R.id.tv_sell5_value);
        sellValue4 = (TextView) findViewById(R.id.tv_sell4_value);
        sellValue3 = (TextView) findViewById(R.id.tv_sell3_value);
        sellValue2 = (TextView) findViewById(R.id.tv_sell2_value);
        sellValue1 = (TextView) findViewById(R.id.tv_sell1_value);
        sellValueViews = Lists.newArrayList(sellValue1, sellValue2, sellValue3, sellValue4, sellValue5);

        sellNumber5 = (TextView) findViewById(R.id.tv_sell5_number);
        sellNumber4 = (TextView) findViewById(R.id.tv_sell4_number);
        sellNumber3 = (TextView) findViewById(R.id.tv_sell3_number);
        sellNumber2 = (TextView) findViewById(R.id.tv_sell2_number);
        sellNumber1 = (TextView) findViewById(R.id.tv_sell1_number);
        sellNumberViews = Lists.newArrayList(sellNumber1, sellNumber2, sellNumber3, sellNumber4, sellNumber5);

        buyName5 = (TextView) findViewById(R.id.tv_buy5_name);
        buyName4 = (TextView) findViewById(R.id.tv_buy4_name);
        buyName3 = (TextView) findViewById(R.id.tv_buy3_name);
        buyName2 = (TextView) findViewById(R.id.tv_buy2_name);
        buyName1 = (TextView) findViewById(R.id.tv_buy1_name);
        buyNameViews = Lists.newArrayList(buyName1, buyName2, buyName3, buyName4, buyName5);

        buyValue5 = (TextView) findViewById(R.id.tv_buy5_value);
        buyValue4 = (TextView) findViewById(R.id.tv_buy4_value);
        buyValue3 = (TextView) findViewById(R.id.tv_buy3_value);
        buyValue2 = (TextView) findViewById(R.id.tv_buy2_value);
        buyValue1 = (TextView) findViewById(R.id.tv_buy1_value);
        buyValueViews = Lists.newArrayList(buyValue1, buyValue2, buyValue3, buyValue4, buyValue5);

        buyNumber5 = (TextView) findViewById(R.id.tv_buy5_number);
        buyNumber4 = (TextView) findViewById(R.id.tv_buy4_number);
        buyNumber3 = (TextView) findViewById(R.id.tv_buy3_number);
        buyNumber2 = (TextView) findViewById(R.id.tv_buy2_number);
        buyNumber1 = (TextView) findViewById(R.id.tv_buy1_number);
        buyNumberViews = Lists.newArrayList(buyNumber1, buyNumber2, buyNumber3, buyNumber4, buyNumber5);
        divider = findViewById(R.id.line);
    }

    /**
     * Public so the theme can be reapplied after ThemeConfig.current changes. It recolors the
     * background, the divider and the name and volume columns, while price texts keep the
     * per-price colors set by the data methods.
     */
    public void refreshTheme() {
        setBackgroundColor(ThemeConfig.current.textStyle.backgroundColor);
        divider.setBackgroundColor(ThemeConfig.current.baseStyle.dividerColor);
        for (TextView textView : buyNameViews) {
            textView.setTextColor(ThemeConfig.current.textStyle.textColor);
        }
        for (TextView textView : buyNumberViews) {
            textView.setTextColor(ThemeConfig.current.textStyle.textColor);
        }
        for (TextView textView : sellNameViews) {
            textView.setTextColor(ThemeConfig.current.textStyle.textColor);
        }
        for (TextView textView : sellNumberViews) {
            textView.setTextColor(ThemeConfig.current.textStyle.textColor);
        }
    }

    /**
     * Runs once from the constructor. Unlike refreshTheme it also covers the two price columns,
     * giving all six columns the theme text size.
     */
    private void applyTextSize() {
        for (TextView textView : buyNameViews) {
            textView.setTextSize(ThemeConfig.current.textStyle.textSize);
        }
        for (TextView textView : buyNumberViews) {
            textView.setTextSize(ThemeConfig.current.textStyle.textSize);
        }
        for (TextView textView : sellNameViews) {
            textView.setTextSize(ThemeConfig.current.textStyle.textSize);
        }
        for (TextView textView : sellNumberViews) {
            textView.setTextSize(ThemeConfig.current.textStyle.textSize);
        }

        for (TextView textView : buyValueViews) {
            textView.setTextSize(ThemeConfig.current.textStyle.textSize);
        }
        for (TextView textView : sellValueViews) {
            textView.setTextSize(ThemeConfig.current.textStyle.textSize);
        }
    }

    /**
     * A null Mmp is ignored. The write is posted, so the lists inside mmp are read when the
     * Runnable runs, not when this method is called.
     */
    public void setMmpData(final Mmp mmp) {
        if (mmp == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                List<Mmp.Data> buyDatas = mmp.buyDatas;
                List<Mmp.Data> sellDatas = mmp.sellDatas;
                // A null or empty side leaves that side's rows as they were. The loop stops at the
                // shorter of the data list and the five rows, so with three entries levels 4 and 5
                // keep their previous text, and entries past the fifth are dropped.
                if (buyDatas != null && buyDatas.size() > 0) {
                    for (int i = 0; i < buyDatas.size() && i < buyValueViews.size(); i++) {
                        Mmp.Data data = buyDatas.get(i);
                        // Prices arrive as double and are narrowed to float for the shared
                        // formatting and coloring helpers.
                        buyValueViews.get(i).setText(formatPrice((float) data.price));
                        buyValueViews.get(i).setTextColor(priceColor((float) data.price, categoryInfo.preClose));
                        buyNumberViews.get(i).setText(formatVolume(data.volume));
                    }
                }


                if (sellDatas != null && sellDatas.size() > 0) {
                    for (int i = 0; i < sellDatas.size() && i < sellValueViews.size(); i++) {
                        Mmp.Data data = sellDatas.get(i);
                        sellValueViews.get(i).setText(formatPrice((float) data.price));
                        sellValueViews.get(i).setTextColor(priceColor((float) data.price, categoryInfo.preClose));
                        sellNumberViews.get(i).setText(formatVolume(data.volume));
                    }
                }
            }
        });
    }

    /**
     * Writes all five levels of both sides from the FiveOrder's numbered fields. Each price is
     * colored against the order's own preClose rather than categoryInfo.
     */
    public void setFiveOrderData(final FiveOrder order) {
        post(new Runnable() {
            @Override
            public void run() {
                sellValue5.setText(formatPrice(order.sellPrice05));
                sellValue4.setText(formatPrice(order.sellPrice04));
                sellValue3.setText(formatPrice(order.sellPrice03));
                sellValue2.setText(formatPrice(order.sellPrice02));
                sellValue1.setText(formatPrice(order.sellPrice01));
                sellValue5.setTextColor(priceColor(order.sellPrice05, order.preClose));
                sellValue4.setTextColor(priceColor(order.sellPrice04, order.preClose));
                sellValue3.setTextColor(priceColor(order.sellPrice03, order.preClose));
                sellValue2.setTextColor(priceColor(order.sellPrice02, order.preClose));
                sellValue1.setTextColor(priceColor(order.sellPrice01, order.preClose));

                sellNumber5.setText(formatVolume(order.sellVolume05));
                sellNumber4.setText(formatVolume(order.sellVolume04));
                sellNumber3.setText(formatVolume(order.sellVolume03));
                sellNumber2.setText(formatVolume(order.sellVolume02));
                sellNumber1.setText(formatVolume(order.sellVolume01));

                buyValue5.setText(formatPrice(order.buyPrice05));
                buyValue4.setText(formatPrice(order.buyPrice04));
                buyValue3.setText(formatPrice(order.buyPrice03));
                buyValue2.setText(formatPrice(order.buyPrice02));
                buyValue1.setText(formatPrice(order.buyPrice01));
                buyValue5.setTextColor(priceColor(order.buyPrice05, order.preClose));
                buyValue4.setTextColor(priceColor(order.buyPrice04, order.preClose));
                buyValue3.setTextColor(priceColor(order.buyPrice03, order.preClose));
                buyValue2.setTextColor(priceColor(order.buyPrice02, order.preClose));
                buyValue1.setTextColor(priceColor(order.buyPrice01, order.preClose));

                buyNumber5.setText(formatVolume(order.buyVolume05));
                buyNumber4.setText(formatVolume(order.buyVolume04));
                buyNumber3.setText(formatVolume(order.buyVolume03));
                buyNumber2.setText(formatVolume(order.buyVolume02));
                buyNumber1.setText(formatVolume(order.buyVolume01));
            }
        });
    }

    /**
     * A zero price marks an empty level and gets the plain theme text color instead of a
     * comparison with preClose. Any other price is colored by QuotationTypeResolver.
     */
    private int priceColor(float price, float preClose) {
        if (price == 0f) {
            return ThemeConfig.current.textStyle.textColor;
        }
        return QuotationTypeResolver.getPriceColor(price, preClose);
    }

    /**
     * Zero shows as "--", matching the plain color that priceColor gives it. Any other value goes
     * to DecimalUtils.formatDouble with 2 as the digit count.
     */
    private String formatPrice(float price) {
        return price == 0f ? "--" : DecimalUtils.formatDouble(price, 2);
    }

    private String formatVolume(long volume) {
        // Integer division by 100 drops the remainder before formatting. For example, 12,345
        // becomes 123 and 99 becomes 0, so a nonzero volume under 100 is formatted from 0 rather
        // than shown as "--".
        return volume == 0 ? "--" : QuotationTypeResolver.formatNumber(volume / 100, 1, false);
    }
}
