/*
 * Turns quote fields into display strings, colours and ratios. Many format methods first map
 * missing or non-positive input to the "--" placeholder. They then compute a value with the plain
 * arithmetic helpers at the end (multiply, ratio, getPercent, changeRate), round it half-up
 * through DecimalUtils and append a unit or sign. The amount formatters use 万 after dividing by
 * 10^4 and 亿 after dividing by 10^8. The get methods return the same numbers unformatted. Colour
 * depends only on the sign of a change: red for positive, green for negative, black for zero.
 */
package com.nortevio.ngt.quotation.utils;

import android.content.Context;

import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.data.QuotationInfo;
import com.nortevio.ngt.quotation.data.QuotationType;

public class QuotationFormatter {
    private static final String PLACEHOLDER = "--";

    public static QuotationType getQuotationType(Quotation quotation) {
        return getQuotationType(quotation.getMarketCode());
    }

    /**
     * Only codes starting with sh000 or sz399 count as INDEX: "sz399001" is INDEX and "sh600000"
     * is INDIVIDUAL. A null code throws NullPointerException.
     */
    public static QuotationType getQuotationType(String marketCode) {
        if (marketCode.startsWith("sh000") || marketCode.startsWith("sz399")) {
            return QuotationType.INDEX;
        }

        return QuotationType.INDIVIDUAL;
    }

    /**
     * A null info or quote gives "--"; otherwise the value is info.totalMoney times the current
     * price, scaled by formatMarketValue.
     */
    public static String formatTotalMoney(QuotationInfo info, Quotation quotationDetail) {
        if (info == null || quotationDetail == null) {
            return PLACEHOLDER;
        }
        return formatMarketValue(info.totalMoney, quotationDetail.now);
    }

    /**
     * Same product, unformatted; a null argument throws.
     */
    public static double getTotalMoney(QuotationInfo info, Quotation quotationDetail) {
        return QuotationFormatter.multiply(info.totalMoney, quotationDetail.now);
    }

    /**
     * Divides the product by 10000 before appending 亿: 2000 at price 10.5 gives 21000, then
     * "2.10亿". A zero product yields "--亿", because formatNumber's placeholder is still suffixed.
     */
    public static String formatMarketValue(double totalShares, double price) {
        double value = QuotationFormatter.multiply(totalShares, price);
        return QuotationFormatter.formatNumber(value / 10000, false, 2) + "亿";
    }

    public static String formatFlowMoney(QuotationInfo info, Quotation quotationDetail) {
        if (info == null || quotationDetail == null) {
            return PLACEHOLDER;
        }
        return formatFlowValue(info.flowMoney, quotationDetail.now);
    }

    /**
     * Same as getTotalMoney but uses info.flowMoney and multiply2; a null argument throws.
     */
    public static double getFlowMoney(QuotationInfo info, Quotation quotationDetail) {
        return QuotationFormatter.multiply2(info.flowMoney, quotationDetail.now);
    }

    /**
     * Same scaling and suffix as formatMarketValue, applied to flowShares.
     */
    public static String formatFlowValue(double flowShares, double price) {
        double value = QuotationFormatter.multiply2(flowShares, price);
        return QuotationFormatter.formatNumber(value / 10000, false, 2) + "亿";
    }

    /**
     * A null input gives "--"; otherwise it calls formatRatio with info.totalMoney,
     * info.yearTotalProfit and the current price.
     */
    public static String formatPe(QuotationInfo info, Quotation quotationDetail) {
        if (info != null && quotationDetail != null) {
            return formatRatio(info.totalMoney, info.yearTotalProfit, quotationDetail.now);
        }
        return PLACEHOLDER;
    }

    /**
     * Raw ratio; returns 0 for null input, and ratio returns 0 for zero profit.
     */
    public static double getPe(QuotationInfo info, Quotation quotationDetail) {
        if (info != null && quotationDetail != null) {
            return QuotationFormatter.ratio(info.totalMoney, info.yearTotalProfit, quotationDetail.now);
        }
        return 0.0;
    }

    /**
     * Zero profit or price gives "--" before ratio runs, and a ratio of exactly 0 also gives "--".
     * Example: shares 2000, profit 100, price 10 gives 10*2000/(100*10000) = 0.02, shown as
     * "0.02".
     */
    public static String formatRatio(double totalShares, double profit, double price) {
        if (profit != 0 && price != 0) {
            double value = QuotationFormatter.ratio(totalShares, profit, price);
            return QuotationFormatter.formatNumber(value, false, 2);
        }
        return PLACEHOLDER;
    }

    /**
     * Turnover is the quote volume against info.flowMoney via formatPercent; a null input gives
     * "--".
     */
    public static String formatTurnoverRate(QuotationInfo info, Quotation quotationDetail) {
        if (info == null || quotationDetail == null) {
            return PLACEHOLDER;
        }
        return formatPercent(quotationDetail.volumn, info.flowMoney);
    }

    public static double getTurnoverRate(QuotationInfo info, Quotation quotationDetail) {
        if (info == null || quotationDetail == null) {
            return 0;
        }
        return QuotationFormatter.getPercent(quotationDetail.volumn, info.flowMoney);
    }

    /**
     * Zero flowMoney gives "--". Example: volume 5000, flowMoney 10 gives 5000/(10*100) = 5, shown
     * as "5.00%". A zero volume gives "--%".
     */
    public static String formatPercent(double volume, double flowMoney) {
        if (flowMoney == 0) {
            return PLACEHOLDER;
        }
        double percent = QuotationFormatter.getPercent(volume, flowMoney);
        return QuotationFormatter.formatNumber(percent, false, 2) + "%";
    }

    /**
     * TEN_THOUSAND and HUNDRED_MILLION are the 万 and 亿 divisors; MILLION and TEN_MILLION only
     * choose decimal places in formatVolumeShort.
     */
    private static final int TEN_THOUSAND = 10000;
    private static final int THOUSAND = 1000;
    private static final int HUNDRED = 100;

    private static final int MILLION = 1000000;
    private static final int TEN_MILLION = 10000000;
    private static final int HUNDRED_MILLION = 100000000;

    /**
     * * formatNumber(value, true, 2);
     */
    public static String formatNumber(double number, boolean containZero, int fractionDigits) {
        // Only an exact 0 becomes "--" when containZero is false; a tiny non-zero value still
        // rounds, e.g. to "0.00".
        if (!containZero) {
            if (number == 0) {
                return PLACEHOLDER;
            }
        }
        return DecimalUtils.formatDecimal(number, fractionDigits);
    }

    public static String formatSigned(double number, boolean containZero, int fractionDigits, boolean annex) {
        // Like formatNumber, but a positive value gets a leading '+' when annex is true; negatives
        // keep their own '-'. The char '+' joined to a String yields a String.
        if (!containZero) {
            if (number == 0) {
                return PLACEHOLDER;
            }
        }
        if (number > 0 && annex) {
            return '+' + DecimalUtils.formatDecimal(number, fractionDigits);
        } else {
            return DecimalUtils.formatDecimal(number, fractionDigits);
        }
    }

    /**
     * Always asks for the plus sign on positive values.
     */
    public static String formatPercent(double number, boolean containZero, int fractionDigits) {
        return formatSignedPercent(number, containZero, fractionDigits, true);
    }

    public static String formatSignedPercent(double number, boolean containZero, int fractionDigits, boolean annex) {
        // With containZero false, zero returns "--" with no percent sign.
        if (!containZero) {
            if (number == 0) {
                return PLACEHOLDER;
            }
        }
        if (number > 0 && annex) {
            return '+' + DecimalUtils.formatDecimal(number, fractionDigits) + '%';
        } else {
            return DecimalUtils.formatDecimal(number, fractionDigits) + '%';
        }
    }

    /**
     * A missing quote or a zero price takes the neutral colour, whatever upDown holds.
     */
    public static int getPriceColor(Context context, Quotation quotationDetail) {
        if (quotationDetail == null || quotationDetail.now == 0f) {
            return getPriceColor(context, 0f);
        } else {
            return getPriceColor(context, (float) quotationDetail.upDown);
        }
    }

    /**
     * A non-positive price is neutral; otherwise the colour follows price minus prevClose.
     */
    public static int getPriceColor(Context context, final float price, final float prevClose) {
        if (price <= 0) {
            return getPriceColor(context, 0f);
        } else {
            return getPriceColor(context, price - prevClose);
        }
    }

    /**
     * Resolves the colour resource through the context.
     */
    public static int getPriceColor(Context context, float upDown) {
        if (upDown > 0) {
            return context.getResources().getColor(R.color.quotation_module_price_red);
        } else if (upDown < 0) {
            return context.getResources().getColor(R.color.quotation_module_price_green);
        } else {
            return context.getResources().getColor(R.color.quotation_module_price_black);
        }
    }

    public static String formatVolume(Quotation quotationDetail, QuotationType quotationType) {
        return formatVolumeText(quotationDetail.volumn, 2, quotationDetail.market, quotationType);
    }

    /**
     * Only an sh index keeps the volume as it is; every other case divides by 100 first. Example:
     * market "sz", volume 1234500 gives 12345, then "1.23万手".
     */
    public static String formatVolumeText(double volumn, int fractionDigits, String market, QuotationType quotationType) {
        String result = "";
        if ("sh".equals(market) && quotationType == QuotationType.INDEX) {
            result = formatVolumeShort(volumn) + "手";
        } else {
            result = formatVolumeShort(volumn / 100f) + "手";
        }
        return result;
    }


    public static String formatMoney(Quotation quotationDetail) {
        return formatAmount(quotationDetail.money, 2);
    }

    /**
     * Non-positive gives "--". Example: 123456789 gives "1.23亿" and 56789 gives "5.68万".
     */
    public static String formatAmount(double number, int fractionDigits) {
        if (number <= 0) {
            return "--";
        }

        if (number < TEN_THOUSAND) {
            return DecimalUtils.formatDecimal(number, fractionDigits);
        } else if (number < HUNDRED_MILLION) {
            String result = DecimalUtils.formatDecimal(number / TEN_THOUSAND, fractionDigits);
            return new StringBuffer(result).append("万").toString();
        } else {
            String result = DecimalUtils.formatDecimal(number / HUNDRED_MILLION, fractionDigits);
            return new StringBuffer(result).append("亿").toString();
        }
    }


    public static String formatChangeRate(float tmpPrice, float prevClose, float close) {
        return formatChangeRate(tmpPrice, prevClose, close, 2);
    }

    /**
     * The change is measured against close, not prevClose: (tmpPrice - prevClose)/close*100,
     * computed in float, with no plus sign. Any non-positive input gives "--".
     */
    public static String formatChangeRate(float tmpPrice, float prevClose, float close, int fractionDigits) {
        if (tmpPrice <= 0 || prevClose <= 0 || close <= 0) {
            return "--";
        }
        double value = (tmpPrice - prevClose) / close * 100;
        String result = DecimalUtils.formatDecimal(value, fractionDigits);
        return new StringBuffer(result).append("%").toString();
    }

    public static String formatAmplitude(Quotation quotationDetail) {
        return formatAmplitude(quotationDetail, 2);
    }


    /**
     * A fraction, not a percent: high 11, low 10, close 10 gives 0.1. A null quote throws.
     */
    public static double getAmplitude(Quotation quotationDetail) {
        return QuotationFormatter.changeRate(quotationDetail.high, quotationDetail.low, quotationDetail.close);
    }


    /**
     * Reuses formatChangeRate with high as the price and low as the base, giving
     * (high-low)/close*100; the example above becomes "10.00%".
     */
    public static String formatAmplitude(Quotation quotationDetail, int fractionDigits) {
        if (quotationDetail == null || quotationDetail.high <= 0 || quotationDetail.low <= 0 || quotationDetail.close <= 0) {
            return "--";
        } else
            return formatChangeRate(quotationDetail.high, quotationDetail.low, quotationDetail.close, fractionDigits);

    }

    /**
     * A zero on either side returns 0 rather than the difference; otherwise the subtraction goes
     * through decimal strings.
     */
    public static float difference(float a, float b) {
        if (a == 0 || b == 0) {
            return 0f;
        } else {
            return (float) DecimalUtils.subtract2(a, b);
        }
    }


    public static float getUpDown(Quotation quotationDetail) {
        return (float) quotationDetail.upDown;
    }

    public static String formatDiff(float n, float prevClose) {
        return formatDiff(n, prevClose, 2);
    }


    public static String formatDiff(float number, float prevClose, int fractionDigits) {
        // Example: 10.5 against 10 gives "+0.50"; equal prices give "0.00" with no sign.
        if (number <= 0 || prevClose <= 0) {
            return "--";
        }
        float dif = difference(number, prevClose);
        if (dif > 0) {
            return "+" + DecimalUtils.formatDecimal(dif, fractionDigits);
        } else {
            return DecimalUtils.formatDecimal(dif, fractionDigits);
        }
    }

    public static String formatPrice(Quotation quotationDetail) {
        return formatPrice(quotationDetail, 2);
    }

    public static String formatPrice(Quotation quotationDetail, int fractionDigits) {
        // A null quote or a non-positive price gives "--".
        if (quotationDetail == null || quotationDetail.now <= 0) {
            return "--";
        } else {
            return DecimalUtils.formatDecimal(quotationDetail.now, fractionDigits);
        }
    }

    /**
     * Percent against prevClose, with '+' only when n is above prevClose. Example: 11 against 10
     * gives "+10.00%".
     */
    public static String formatChangePercent(float n, float prevClose, int fractionDigits) {
        if (n <= 0 || prevClose <= 0) {
            return "--";
        }
        if (n > prevClose) {
            return "+" + DecimalUtils.formatDecimal((n - prevClose) / prevClose * 100, fractionDigits) + "%";
        } else {
            return DecimalUtils.formatDecimal((n - prevClose) / prevClose * 100, fractionDigits) + "%";
        }
    }

    /**
     * The plus sign needs upDownPercent above 0 by more than the 0.000001 tolerance of
     * DecimalUtils.compare. A zero or missing price gives "--" whatever upDownPercent holds.
     */
    public static String formatUpDownPercent(Quotation quotationDetail) {
        if (quotationDetail == null || quotationDetail.now <= 0) {
            return "--";
        } else {
            if (DecimalUtils.compare(quotationDetail.upDownPercent, 0) == 1) {
                return "+" + DecimalUtils.formatDecimal(quotationDetail.upDownPercent, 2) + "%";
            } else {
                return DecimalUtils.formatDecimal(quotationDetail.upDownPercent, 2) + "%";
            }
        }
    }

    public static double getUpDownPercent(Quotation quotationDetail) {
        if (quotationDetail == null) {
            return 0;
        } else {
            return quotationDetail.upDownPercent;
        }
    }

    /**
     * Zero gives "0", not "--"; negative numbers fall into the first branch because they are below
     * TEN_THOUSAND.
     */
    public static String formatAmountShort(double number) {
        if (number == 0) {
            return "0";
        }
        if (number < TEN_THOUSAND) {
            return formatNumber(number, false, 2);
        } else if (number < HUNDRED_MILLION) {
            return formatNumber(number / TEN_THOUSAND, false, 2) + "万";
        } else {
            return formatNumber(number / HUNDRED_MILLION, false, 2) + "亿";
        }
    }


    /**
     * Decimal places shrink as the value grows: none below 10^4, two up to 10^6, one up to 10^7,
     * none up to 10^8, then two with 亿. Example: 3456789 gives "345.7万" and 25000000 gives
     * "2500万".
     */
    private static String formatVolumeShort(double number) {
        String result = "";
        if (number == 0) {
            result = "0";
        } else if (number < TEN_THOUSAND) {
            result = formatNumber(number, false, 0);
        } else if (number < HUNDRED_MILLION) {
            //千万以上不保留小数，百万以上保留一位，其余保留两位
            if ((int) number / TEN_MILLION != 0) {
                result = formatNumber(number / TEN_THOUSAND, false, 0) + "万";
            } else {
                if ((int) number / MILLION != 0) {
                    result = formatNumber(number / TEN_THOUSAND, false, 1) + "万";
                } else {
                    result = formatNumber(number / TEN_THOUSAND, false, 2) + "万";
                }
            }
        } else {
            result = formatNumber(number / HUNDRED_MILLION, false, 2) + "亿";
        }
        return result;
    }


    /**
     * Below TEN_THOUSAND the exact integer is printed; larger values divide as double.
     */
    public static String formatAmountShort(long number) {
        if (number == 0) {
            return "0";
        }
        if (number < TEN_THOUSAND) {
            return String.valueOf(number);
        } else if (number < HUNDRED_MILLION) {
            return formatNumber(number / (double) TEN_THOUSAND, false, 2) + "万";
        } else {
            return formatNumber(number / (double) HUNDRED_MILLION, false, 2) + "亿";
        }
    }

    /**
     * Same decisions as getPriceColor, but returns the colour resource id instead of a resolved
     * colour.
     */
    public static int getPriceColorRes(Context context, Quotation quotationDetail) {
        if (quotationDetail == null || quotationDetail.now == 0f) {
            return getPriceColorRes(context, 0f);
        } else {
            return getPriceColorRes(context, (float) quotationDetail.upDown);
        }
    }

    /**
     * 计算涨跌幅比时的颜色
     */
    public static int getPriceColorRes(Context context, final float price, final float prevClose) {
        if (price <= 0) {
            return getPriceColorRes(context, 0f);
        } else {
            return getPriceColorRes(context, price - prevClose);
        }
    }

    public static int getPriceColorRes(Context context, float upDown) {
        if (upDown > 0) {
            return R.color.quotation_module_price_red;
        } else if (upDown < 0) {
            return R.color.quotation_module_price_green;
        } else {
            return R.color.quotation_module_price_black;
        }
    }


    /**
     * Returns the fraction (high-low)/close, or 0 when any input is non-positive.
     */
    public static double changeRate(float high, float low, float close) {
        if (high <= 0 || low <= 0 || close <= 0) {
            return 0;
        } else {
            return (high - low) / close;
        }
    }

    /**
     * Returns the fraction (n-prevClose)/prevClose, e.g. 11 and 10 give 0.1, or 0 for non-positive
     * input.
     */
    public static double changePercent(float n, float prevClose) {
        if (n <= 0 || prevClose <= 0) {
            return 0;
        } else {
            return (n - prevClose) / prevClose;
        }
    }


    public static double multiply(double totalShares, double price) {
        double value = totalShares * price;
        return value;
    }

    /**
     * Profit is multiplied by 10000 before dividing; zero profit returns 0 instead of dividing.
     */
    public static double ratio(double totalShares, double profit, double price) {
        if (profit == 0) {
            return 0;
        }
        return price * totalShares / (profit * 10000);
    }

    public static double multiply2(double flowMoney, double price) {
        double value = flowMoney * price;
        return value;
    }

    /**
     * Returns n / (total * 100); a zero total returns 0 instead of dividing.
     */
    public static double getPercent(double n, double total) {
        if (total == 0) {
            return 0;
        }
        return n / (total * 100);
    }
}
