/*
 * Turns numbers into short display strings with the Chinese units 万 (10^4), 千万 (10^7) and 亿
 * (10^8). The unit is chosen by comparing the value with those thresholds. The digit formatting is
 * passed to DecimalUtils.formatDouble, QuotationFormatter.formatNumber or a DecimalFormat. Some
 * methods test the absolute value, or strip a minus sign first, so negatives get the same unit as
 * positives. formatByType and formatPercent take numeric text and return an empty string when it
 * is empty or not a number.
 */
package com.soltetec.newstar.module.headline.util;

import android.text.TextUtils;

import com.nortevio.ngt.quotation.utils.QuotationFormatter;
import com.nortevio.stock.chart.util.DecimalUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtil {

    private static final int WAN = 10000;
    private static final int QIAN_WAN = 10000000;//一千万
    private static final int YI = 100000000;

    static DecimalFormat fourDecimalFormat = new DecimalFormat("#.####");
    /**
     * US symbols make sure the output uses '.' as the decimal point, so Float.valueOf in
     * formatToFloat can parse it back.
     */
    private static DecimalFormat fourDecimalParseFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Also uses US symbols, because formatByType parses its output back with Double.valueOf.
     */
    static DecimalFormat twoDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    static DecimalFormat percentFormat = new DecimalFormat("#.##");

    public static String formatLargeNumber(long number) {
        // Negative values are always below WAN, so they never get a unit. For example, 25,000,000
        // falls in the 千万 range and becomes 2.5 before formatting.
        if(number < WAN ) {
            return DecimalUtils.formatDouble(number, 1);
        } else if (number < QIAN_WAN) {
            return DecimalUtils.formatDouble(number / (double)WAN, 1) + "万";
        } else if (number < YI) {
            return DecimalUtils.formatDouble(number / (double)QIAN_WAN, 1) + "千万";
        }
        return DecimalUtils.formatDouble(number / (double) YI, 1) + "亿";
    }

    public static String formatWanYi(double number) {
        if(number < WAN ) {
            return DecimalUtils.formatDouble(number, 2);
        } else if (number < YI) {
            return DecimalUtils.formatDouble(number / (double)WAN, 2) + "万";
        }
        return DecimalUtils.formatDouble(number / (double) YI, 2) + "亿";
    }

    public static String formatWanYiRounded(double number) {
        if(number < WAN ) {
            return DecimalUtils.formatDouble(number, 0);
        } else if (number < YI) {
            return DecimalUtils.formatDouble(number / (double)WAN, 2) + "万";
        }
        return DecimalUtils.formatDouble(number / (double) YI, 2) + "亿";
    }

    public static String formatAbsWanYi(double number) {
        // Compares the absolute value, so -50000 becomes -5 with 万.
        if(Math.abs(number) < WAN ) {
            return DecimalUtils.formatDouble(number, 2);
        } else if (Math.abs(number) < YI) {
            return DecimalUtils.formatDouble(number / (double)WAN, 2) + "万";
        }
        return DecimalUtils.formatDouble(number / (double) YI, 2) + "亿";
    }

    public static String formatKilo(double number) {
        // Values under 1000 in magnitude are cast to int, which truncates, so 999.9 shows "999".
        // For example, 2500 becomes 2.5 followed by "k".
        if (Math.abs(number) < 1000) {
            return "" + ((int) number);
        }
        if(number < WAN ) {
            return DecimalUtils.formatDouble(number / 1000.0, 1) + "k";
        } else if (number < QIAN_WAN) {
            return DecimalUtils.formatDouble(number / (double)WAN, 1) + "万";
        } else if (number < YI) {
            return DecimalUtils.formatDouble(number / (double)QIAN_WAN, 1) + "千万";
        }
        return DecimalUtils.formatDouble(number / (double) YI, 1) + "亿";
    }

    /**
     * Returns only the scaled number without its unit, so the caller must know which range
     * applied. For example, 123456 becomes "12.3456" and then 12.3456f.
     */
    public static float formatToFloat(double number) {
        if(number < WAN ) {
            return Float.valueOf(fourDecimalParseFormat.format(number));
        } else if (number < YI) {
            return Float.valueOf(fourDecimalParseFormat.format(number / (double)WAN));
        }
        return Float.valueOf(fourDecimalParseFormat.format(number / (double) YI));
    }

    public static String formatSignedWanYi(double input) {
        if (input < 0) {
            // Formats the magnitude and puts the sign back, so negatives are scaled in the same
            // way as positives.
            return "-" + formatSignedWanYi(Math.abs(input));
        }
        if (input < WAN) {
            // Below 万, up to four decimals are kept.
            return DecimalUtils.formatDouble(input, 4);
        } else if (input < YI) {
            return DecimalUtils.formatDouble(input / WAN, 2) + "万";
        } else {
            return DecimalUtils.formatDouble(input / (double)YI, 2) + "亿";
        }
    }

    public static String formatByType(String baseNumber, String type) {
        String result = "";
        Double number  = 0d;
        if(TextUtils.isEmpty(baseNumber)) {
            return "";
        }
        boolean isNegative = false;
        // Every '-' anywhere in the text is removed and read as a negative sign.
        if (baseNumber.contains("-")) {
            isNegative = true;
            baseNumber = baseNumber.replace("-", "");
        }

        try {
            number = Double.valueOf(baseNumber);
        } catch (Exception e) {
            return result;
        }


        // An unknown type leaves result empty. "f2" rounds to two decimals and re-parses the
        // result before scaling with 万 or 亿; "p2" appends "%" without multiplying.
        switch (type) {
            case "f2":
                Double formatNumberf2 = Double.valueOf(twoDecimalFormat.format(number));
                result = (isNegative ? "-" : "") + formatSignedWanYi(formatNumberf2);
                break;
            case "ps4":
                result = (isNegative ? "-" : "") + fourDecimalFormat.format(number);
                break;
            case "p2":
                result = (isNegative ? "-" : "") + percentFormat.format(number) + "%";
                break;
        }

        return result;
    }

    public static String formatPercent(String number) {
        String result = "";
        Double dbNumber  = 0d;
        if(TextUtils.isEmpty(number)) {
            return "";
        }
        boolean isNegative = number.contains("-");
        if (isNegative) {
            number = number.replace("-", "");
        }

        try {
            dbNumber = Double.valueOf(number);
        } catch (Exception e) {
            return result;
        }

        // Multiplies by 100, so "0.1234" becomes 12.34 and the result is "12.34%".
        result = (isNegative ? "-" : "") + percentFormat.format(dbNumber * 100) + "%";

        return result;
    }

    /**
     * 以万、亿为单位格式化，精度为2
     */
    public static String formatTwoDecimals(double input) {
        return formatWithPrecision(input, 2);
    }

    public static String formatWithPrecision(double value, int precision) {
        String result = "";
        // Zero returns "0" directly. For example, 123456789 is at least YI, so it becomes
        // 1.23456789 before formatting and "亿" is appended.
        if (value == 0) {
            result = "0";
        } else if(value < WAN ) {
            result = QuotationFormatter.formatNumber(value, false, precision);
        } else if (value < YI) {
            // The value is below 10^8 here, so the int cast cannot overflow. Every sub-branch
            // divides by 10^4 and appends 万.
            int intValue = (int) value;
            if (intValue / QIAN_WAN != 0) {
                result = QuotationFormatter.formatNumber(value / (double) WAN, false, precision)+ "万";
            } else if (intValue / 1000000 != 0) {
                result = QuotationFormatter.formatNumber(value / (double) WAN, false, precision) + "万";
            } else {
                result = QuotationFormatter.formatNumber(value / (double) WAN, false, precision) + "万";
            }
        } else {
            result = QuotationFormatter.formatNumber(value / (double) YI, false, precision) + "亿";
        }
        return result;
    }
}
