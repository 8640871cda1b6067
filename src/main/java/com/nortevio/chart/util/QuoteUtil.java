/*
 * Price-change helpers for quote display: the point change, the percentage string, the up, down or
 * equal theme color, and a volume string scaled into 手, 万手 or 亿手 units. The percentage path relies
 * on the point change, which treats a zero price as no change.
 */
package com.nortevio.chart.util;

import com.nortevio.chart.theme.ThemeConfig;

import java.text.DecimalFormat;

public class QuoteUtil {
    private final static int TEN_THOUSAND = 10000;
    private final static int A_HUNDRED_MILLION = 100000000;
    private final static int ONE_HUNDRED = 100;

    /**
     * 计算涨跌点数
     */
    public static float computeUpdrop(float newPrice, float oldPrice) {
        // A zero on either side gives 0, so a missing price never shows as a large move.
        if (newPrice == 0 || oldPrice == 0) {
            return 0;
        }
        return (float) BigDecimalUtil.sub(newPrice, oldPrice);
    }

    /**
     * 计算涨跌幅
     *
     * @return 12.32%  百分之12.32
     */
    public static String getUpdropPercent(float newPrice, float oldPrice) {
        float updrop = computeUpdrop(newPrice, oldPrice);
        return computeUpdropPercent(updrop, oldPrice);
    }

    /**
     * 计算涨跌幅
     *
     * @return 12.32%  百分之12.32
     */
    public static String computeUpdropPercent(float updrop, float oldPrice) {
        if (updrop == 0 || oldPrice == 0) {
            return "0.00" + "%";
        }
        // Example: an updrop of 1.2 on an old price of 10 gives the quotient 0.12 (scale argument
        // 4), times 100 is 12, formatted as "12.00%".
        double tmp = BigDecimalUtil.div(updrop, oldPrice, 4);
        double result = BigDecimalUtil.mul(tmp, 100.0);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(result) + "%";
    }


    /**
     * 获取涨跌颜色
     */
    public static int getQuoteColor(float newPrice, float oldPrice) {
        int color;
        if (newPrice < oldPrice) {
            color = ThemeConfig.themeConfig.common.down_color;
        } else if (newPrice > oldPrice) {
            color = ThemeConfig.themeConfig.common.up_color;
        } else {
            // Equal prices, including two zeros, take the eq color.
            color = ThemeConfig.themeConfig.common.eq_color;
        }
        return color;
    }

    /**
     * 格式化成交量
     */
    public static String formatCommitNumber(double commitmentNum, int decimalNumbers) {
        // The input is divided by 100 before the unit is chosen. Example: 5,000,000 becomes
        // 50,000, which falls in the middle branch and is shown as 5 followed by 万手.
        double num = commitmentNum / ONE_HUNDRED;
        if (num < TEN_THOUSAND) {
            String powerNumber = BigDecimalUtil.format(num, decimalNumbers);
            return new StringBuffer(powerNumber).append("手").toString();
        } else if (num >= TEN_THOUSAND && num < A_HUNDRED_MILLION) {
            String powerNumber = BigDecimalUtil.format(num / TEN_THOUSAND, decimalNumbers);
            return new StringBuffer(powerNumber).append("万手").toString();
        } else {
            String powerNumber = BigDecimalUtil.format(num / A_HUNDRED_MILLION, decimalNumbers);
            return new StringBuffer(powerNumber).append("亿手").toString();
        }
    }
}
