/*
 * Derives the price change and percentage change of a contract from the cached latest quote and
 * the cached statistics. The baseline price comes from calculateClosePrice, which the change
 * method and both percentage methods call. Each of them returns a neutral value, 0 or "--", when
 * the quote is missing, the last price is zero or the baseline is zero.
 */
package com.nortevio.quotation;

import com.nortevio.support.core.utils.NumberUtils;

import java.text.DecimalFormat;

import quote.DynaOuterClass;

public class ContractCalculateUtil {
    /**
     * 计算昨收盘，用于计算涨跌和涨跌幅
     */
    public static double calculateClosePrice(String market, String instrumentId) {
        ContractStatistics statistics = ContractCacheUtil.getStatistics(market, instrumentId);
        // With no statistics cached there is no baseline, and callers read the 0 as "no baseline".
        if (statistics == null) return 0;
        double preSettlePrice = statistics.getPreSettlementPrice();
        // The previous settlement price wins, and only a zero settlement falls back to the
        // previous close. Example: settlement 0 and close 98.2 give 98.2, while settlement 99
        // gives 99 whatever the close is.
        double preClosePrice = preSettlePrice == 0 ? statistics.getPreClosePrice() : preSettlePrice;
        return preClosePrice;
    }

    //涨跌计算
    public static double computeInflection(String market, String instrumentId, int digit) {
        // Returns 0 when there is no quote, the last price is 0 or there is no baseline. Example: last 105.5 and
        // baseline 100 give 5.5 before rounding to digit places.
        DynaOuterClass.Dyna dyna = ContractCacheUtil.getDynamicQuotationById(market, instrumentId);
        if (dyna == null || dyna.getLastPrice() == 0) {
            return 0;
        }
        double closePrice = calculateClosePrice(market, instrumentId);
        if (closePrice == 0) {
            return 0;
        }
        return NumberUtils.roundToDouble(NumberUtils.subtract4(dyna.getLastPrice(), closePrice), digit);
    }

    /**
     * 计算涨幅字符串，后面会带一个百分号，等于 涨跌/昨收*100
     */
    public static String computeInflectionPercentStr(String market, String instrumentId, int digit) {
        DynaOuterClass.Dyna dyna = ContractCacheUtil.getDynamicQuotationById(market, instrumentId);
        double closePrice = calculateClosePrice(market, instrumentId);
        // Uses the same guards as computeInflection, checked here so that missing data shows "--"
        // instead of a 0% value.
        if (dyna == null || dyna.getLastPrice() == 0 || closePrice == 0) {
            return "--";
        }
        // The change is already rounded to digit places before it is turned into a percentage.
        double inflection = computeInflection(market, instrumentId, digit);
        double percent = NumberUtils.divide4(NumberUtils.multiply5(inflection, 100), closePrice, 2);
        DecimalFormat format = new DecimalFormat("0.00");
        String percentStr = format.format(percent);
        // A plus sign is added only for positive values, and DecimalFormat supplies the minus.
        // Example: a change of 5.5 on a baseline of 100 gives "+5.50%", -2.3 gives "-2.30%" and 0
        // gives "0.00%".
        return (percent > 0 ? "+" + percentStr : percentStr) + "%";

    }

    /**
     * 计算涨幅值（不带百分号和格式化）
     */
    public static double computeInflectionPercent(String market, String instrumentId, int digit) {
        DynaOuterClass.Dyna dyna = ContractCacheUtil.getDynamicQuotationById(market, instrumentId);
        double closePrice = calculateClosePrice(market, instrumentId);
        if (dyna == null || dyna.getLastPrice() == 0 || closePrice == 0) {
            // Missing data returns 0, the same value as an unchanged price.
            return 0;
        }
        double inflection = computeInflection(market, instrumentId, digit);
        return NumberUtils.divide4(NumberUtils.multiply5(inflection, 100), closePrice, 2);
    }

}
