package com.nortevio.stock.chart.util;

import android.graphics.Color;

import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;

/**
 * Tells an index from an individual stock by its code, and formats the numbers of the stock
 * screens (change, percent, volume with 万/亿 units, amplitude, turnover) with their colours.
 */
public class QuotationTypeResolver {
    public static final int RISE_COLOR = Color.parseColor("#E84A4A");
    public static final int FALL_COLOR = Color.parseColor("#1DB45F");
    public static final int EQUAL_COLOR = Color.parseColor("#999999");

    /** Codes starting sh000 or sz399 (Shanghai and Shenzhen indexes) are indexes, all others individual stocks. */
    public static QuotationType resolve(String id) {
        String code = id == null ? "" : id.toLowerCase();
        if (code.startsWith("sh000") || code.startsWith("sz399")) {
            return QuotationType.INDEX;
        }
        return QuotationType.INDIVIDUAL;
    }

    public static QuotationType resolveQuotationType(String symbol) {
        return resolve(symbol);
    }

    public static QuotationType resolveType(String symbol) {
        return resolve(symbol);
    }

    public static float computeUpDrop(float price, float preClose) {
        return price - preClose;
    }

    public static float getUpDrop(float price, float preClose) {
        return computeUpDrop(price, preClose);
    }

    /** The change as a signed percent of the previous close, e.g. "+1.25%"; "--" without a previous close. */
    public static String computeUpDropPercent(float upDrop, float preClose) {
        if (preClose == 0) {
            return "--";
        }
        return formatSigned(upDrop / preClose * 100, 2) + "%";
    }

    public static String getUpDropPercent(float price, float preClose) {
        return computeUpDropPercent(price - preClose, preClose);
    }

    public static String formatUpDropPercent(QuoteData quote, float preClose, int digits) {
        if (preClose == 0) {
            return "--";
        }
        return formatSigned((quote.close - preClose) / preClose * 100, digits) + "%";
    }

    public static String formatChangePercent(float price, float preClose, int digits) {
        if (preClose == 0) {
            return "--";
        }
        return formatSigned((price - preClose) / preClose * 100, digits) + "%";
    }

    public static String formatUpDrop(float upDrop, boolean signed, int digits) {
        return signed ? formatSigned(upDrop, digits) : DecimalUtils.formatDouble(upDrop, digits);
    }

    private static String formatSigned(double value, int digits) {
        String text = DecimalUtils.formatDouble(value, digits);
        return value > 0 ? "+" + text : text;
    }

    /** A number with 万 or 亿 from ten thousand on, e.g. 123456 gives "12.35万" with 2 digits. */
    public static String formatWithUnit(double value, int digits, String unit) {
        double abs = Math.abs(value);
        String text;
        if (abs >= 1e8) {
            text = DecimalUtils.formatDouble(value / 1e8, digits) + "亿";
        } else if (abs >= 1e4) {
            text = DecimalUtils.formatDouble(value / 1e4, digits) + "万";
        } else {
            text = DecimalUtils.formatDouble(value, abs == Math.rint(abs) ? 0 : digits);
        }
        return unit == null ? text : text + unit;
    }

    public static String formatVolume(double volume, int digits, String unit) {
        return formatWithUnit(volume, digits, unit);
    }

    /** A number with units where withUnit, else as it is, e.g. for volumes in lots. */
    public static String formatNumber(double value, int digits, boolean plain) {
        return plain ? DecimalUtils.formatDouble(value, digits) : formatWithUnit(value, digits, null);
    }

    /** (high - low) / previous close, as a percent. */
    public static String getAmplitude(QuoteData quote, float preClose) {
        if (preClose == 0) {
            return "--";
        }
        return DecimalUtils.formatDouble((quote.high - quote.low) / preClose * 100, 2) + "%";
    }

    /** Volume (lots) over the shares in float, as a percent. */
    public static String getTurnoverRate(double volume, double shareOut) {
        if (shareOut <= 0) {
            return "--";
        }
        return DecimalUtils.formatDouble(volume * 100 / shareOut * 100, 2) + "%";
    }

    public static int getPriceColor(float price, float preClose) {
        return getTrendColor(price - preClose);
    }

    public static int getTrendColor(float change) {
        return change > 0 ? RISE_COLOR : change < 0 ? FALL_COLOR : EQUAL_COLOR;
    }
}
