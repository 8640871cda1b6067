/*
 * Converts loosely typed quote values into doubles and display strings. Input passes through
 * valueOf and parseDouble, where null or empty becomes 0 and unparseable text becomes NaN. The
 * formatters then test the double with isError, and several also with isZero, and return
 * INVALID_VALUE instead of a number when the test fails. Large amounts are divided into Chinese
 * ten-thousand and hundred-million units or English K and M suffixes. The other formatters build
 * Formatter patterns for grouping, a forced sign or a trailing percent. All methods are static and
 * share no mutable state.
 */
package com.nortevio.chart.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class QuoteValueUtils {

    /**
     * Grouping flag handed to the DecimalFormat in parseDecimalDouble, so text such as "1,234.5"
     * parses to 1234.5.
     */
    public static final boolean DECIMAL_GROUP = true;
    /**
     * Placeholder returned for NaN, infinite or unparseable input. The empty* methods and
     * formatDecimalEnString also return it for zero.
     */
    public static final String INVALID_VALUE = "--";


    /**
     * Values above 99999999 are divided by 10^8 and get 亿, and values above 9999 are divided by
     * 10^4 and get 万, each with digits decimals; 123456789 with digits 2 gives "1.23亿". Because
     * each threshold is one below its unit, 9999.5 already takes the 万 branch and prints "1.00万".
     * Everything else, including every negative value, is truncated to an int, and null or empty
     * input parses to 0 and prints "0".
     */
    public static String formatDecimalZhString(Object valueObj, int digits) {
        double result = parseDouble(valueObj);
        if (isError(result)) {
            return INVALID_VALUE;
        } else if (result > 100000000 - 1) {
            return String.format("%." + digits + "f", result / 100000000) + "亿";
        } else if (result > 10000 - 1) {
            return String.format("%." + digits + "f", result / 10000.0) + "万";
        } else {
            return String.valueOf((int) result);
        }
    }

    /**
     * Adds a 万亿 step above 10^12 - 1 and always prints two decimals without grouping through
     * formatDecimalString(double); 1.5e12 gives "1.50万亿".
     */
    public static String formatDecimalZhString(Object valueObj) {
        double result = parseDouble(valueObj);
        if (isError(result)) {
            return INVALID_VALUE;
        } else if (result > 1000000000000.0 - 1) {
            return formatDecimalString(result / 1000000000000.0) + "万亿";
        } else if (result > 100000000 - 1) {
            return formatDecimalString(result / 100000000.0) + "亿";
        } else if (result > 10000 - 1) {
            return formatDecimalString(result / 10000.0) + "万";
        } else {
            return String.valueOf((int) result);
        }
    }

    /**
     * Zero and invalid values give INVALID_VALUE. From 10^6 up the value gets one decimal and M,
     * and from 1000 up it gets K, so 2500000 gives "2.5M" and 1500 gives "1.5K". Smaller and
     * negative values are truncated to an int.
     */
    public static String formatDecimalEnString(Object valueObj) {
        double result = parseDouble(valueObj);
        if (isZero(result) || isError(result)) {
            return INVALID_VALUE;
        }
        if (result >= 1000000.0) {
            return String.format("%.1f", result / 1000000.0) + "M";
        } else if (result >= 1000.0 && result < 1000000.0) {
            return String.format("%.1f", result / 1000.0) + "K";
        } else {
            return String.valueOf((int) result);
        }
    }

    /**
     * 将 yyyyMMdd 格式的日期转换为秒级时间戳，解析失败返回 -1
     */
    public static long convertLong(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        long time;
        try {
            // SimpleDateFormat parses in the default time zone, so the result is local midnight of
            // that day, in seconds since the epoch.
            time = dateFormat.parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
            time = -1L;
        }
        return time;
    }

    /**
     * 按字符串中小数点后的位数格式化
     */
    public static String formatDecimalString(String value) {
        // Precision comes from the text itself. "12.340" has three characters after the last '.'
        // and prints "12.340". "1234" has none and prints "1,234" with grouping. Text that
        // Double.valueOf rejects gives INVALID_VALUE.
        int digits = value.lastIndexOf('.') < 0 ? 0 : value.length() - value.lastIndexOf('.') - 1;
        try {
            return formatDecimalString(Double.valueOf(value).doubleValue(), digits);
        } catch (Exception e) {
            return INVALID_VALUE;
        }
    }

    /**
     * Fixed to two decimals with no grouping separator, unlike the overload that takes digits.
     */
    public static String formatDecimalString(double value) {
        if (isError(value)) {
            return INVALID_VALUE;
        }
        return String.format("%." + 2 + "f", value);
    }

    public static String formatDecimalString(String value, int digits) {
        try {
            return formatDecimalString(Double.valueOf(value).doubleValue(), digits);
        } catch (Exception e) {
            return INVALID_VALUE;
        }
    }

    /**
     * Rounds by printing to digits decimals and parsing the text back, so 3.14159 with digits 2
     * becomes 3.14. Formatter rounds half up.
     */
    public static double formatDecimal2(double value, int digits) {
        return parseDouble(String.format("%." + digits + "f", value));
    }

    /**
     * Same print-and-parse rounding as formatDecimal2.
     */
    public static double formatDecimal(double value, int digits) {
        return parseDouble(String.format("%." + digits + "f", value));
    }

    /**
     * The comma flag adds the default locale's grouping; 1234567.891 with digits 2 gives
     * "1,234,567.89" in an English locale.
     */
    public static String formatDecimalString(double value, int digits) {
        if (isError(value)) {
            return INVALID_VALUE;
        }
        return String.format("%,." + digits + "f", value);
    }

    /**
     * The + flag forces a sign, so positive values print as "+1.50" and zero prints as "+0.00".
     */
    public static String formatSignDecimalString(double value, int digits) {
        if (isError(value)) {
            return INVALID_VALUE;
        }
        return String.format("%+,." + digits + "f", value);
    }

    /**
     * The value is already in percent units; %% only appends a literal percent sign, so 12.5 with
     * digits 2 gives "12.50%".
     */
    public static String formatPercentDecimalString(double value, int digits) {
        if (isError(value)) {
            return INVALID_VALUE;
        }
        return String.format("%,." + digits + "f%%", value);
    }

    public static String formatSignPercentDecimalString(double value, int digits) {
        if (isError(value)) {
            return INVALID_VALUE;
        }
        return String.format("%+,." + digits + "f%%", value);
    }

    /**
     * Zero counts as missing data here and is shown as INVALID_VALUE rather than "0.00%"; the
     * other empty* methods follow the same rule.
     */
    public static String emptyPercentString(double value, int digits) {
        if (isZero(value) || isError(value)) {
            return INVALID_VALUE;
        }
        return formatDecimalString(value, digits) + "%";
    }

    public static String emptySignPercentString(double value, int digits) {
        if (isZero(value) || isError(value)) {
            return INVALID_VALUE;
        }
        return formatSignDecimalString(value, digits) + "%";
    }

    public static String emptyString(double value, int digits) {
        if (isZero(value) || isError(value)) {
            return INVALID_VALUE;
        }
        return formatDecimalString(value, digits);
    }

    public static String emptySignString(double value, int digits) {
        if (isZero(value) || isError(value)) {
            return INVALID_VALUE;
        }
        return formatSignDecimalString(value, digits);
    }

    /**
     * Maps null or empty text to INVALID_VALUE and returns any other string unchanged.
     */
    public static String null2Empty(String value) {
        return value == null || value.length() == 0 ? INVALID_VALUE : value;
    }

    public static double parseDecimalDouble(String value) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setGroupingUsed(DECIMAL_GROUP);
        try {
            // DecimalFormat.parse reads from the start and may stop early, so "12abc" yields 12.
            // Text with no leading number throws ParseException and gives 0.0.
            return decimalFormat.parse(value).doubleValue();
        } catch (ParseException e) {
            return 0.0;
        }
    }

    /**
     * 取余，任一参数为 0 时返回 -1
     */
    public static long mod(long dividend, long divisor) {
        long result = -1L;
        if (Math.abs(dividend) != 0L && Math.abs(divisor) != 0L) {
            try {
                // Java's % takes the sign of the dividend, so mod(-8, 3) is -2 and mod(8, -3) is
                // 2.
                result = dividend % divisor;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 按 digits 位小数放大为整数后取余，任一参数为 0 时返回 -1
     */
    public static long mod(double dividend, double divisor, int digits) {
        long result = -1L;
        if (Math.abs(dividend) != 0.0 && Math.abs(divisor) != 0.0) {
            // Both operands are scaled by 10^digits and rounded half up to whole numbers, so the
            // remainder is taken on integers. For example, 1.25 mod 0.5 with digits 2 becomes 125
            // % 50 = 25.
            double scale = digits;
            BigDecimal dividendDecimal = BigDecimal.valueOf(dividend * Math.pow(10.0, scale)).setScale(0, BigDecimal.ROUND_HALF_UP);
            BigDecimal divisorDecimal = BigDecimal.valueOf(divisor * Math.pow(10.0, scale)).setScale(0, BigDecimal.ROUND_HALF_UP);
            try {
                // If the scaled divisor rounds to 0, as 0.001 does with digits 2, % throws
                // ArithmeticException. The exception is caught and -1 is returned.
                result = dividendDecimal.longValue() % divisorDecimal.longValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isZero(double value) {
        return Math.abs(value) == 0.0;
    }

    public static boolean isError(double value) {
        // Every double formatter checks this first and returns INVALID_VALUE for NaN and both
        // infinities.
        return Double.isNaN(value) || Double.isInfinite(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0 || "".equals(value);
    }

    public static String valueOf(Object valueObj) {
        // Null becomes the empty string, so every parse helper treats null like empty input.
        if (valueObj == null) {
            return "";
        }
        return String.valueOf(valueObj);
    }

    public static String parseString(Object valueObj) {
        String value = valueOf(valueObj);
        return isEmpty(value) ? INVALID_VALUE : value;
    }

    /**
     * 空值返回 0，无法解析返回 NaN
     */
    public static double parseDouble(Object valueObj) {
        String value = valueOf(valueObj);
        double result;
        if (isEmpty(value)) {
            result = 0.0;
        } else {
            result = Double.NaN;
            try {
                // Double.parseDouble also accepts surrounding whitespace and the words "NaN" or
                // "Infinity", which the formatters then reject through isError.
                result = Double.parseDouble(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static int parseInteger(Object valueObj) {
        String value = valueOf(valueObj);
        int result = 0;
        if (!isEmpty(value)) {
            try {
                // Unlike parseDouble, a parse failure yields 0 here, so "abc", "" and "1.5" all
                // give 0.
                result = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static long parseLong(Object valueObj) {
        String value = valueOf(valueObj);
        long result = 0L;
        if (!isEmpty(value)) {
            try {
                // Falls back to 0 on empty or unparseable input, the same way parseInteger does.
                result = Long.parseLong(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static float parseFloat(Object valueObj) {
        String value = valueOf(valueObj);
        float result = 0.0F;
        if (!isEmpty(value)) {
            try {
                result = Float.parseFloat(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean parseBoolean(Object valueObj) {
        String value = valueOf(valueObj);
        boolean result = false;
        if (!isEmpty(value)) {
            try {
                // Only "true" in any letter case gives true, and Boolean.parseBoolean never
                // throws.
                result = Boolean.parseBoolean(value);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
