/*
 * Rounds, formats and combines doubles through BigDecimal. formatScale and roundToDouble build the
 * BigDecimal from the double's exact binary value, while the arithmetic helpers go through
 * String.valueOf, which gives the shortest decimal form. The difference shows at rounding
 * boundaries. formatCount shortens large counts with Chinese unit suffixes.
 */
package com.nortevio.support.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * 格式化数字, 四舍五入
     * @param number 要格式化的数字
     * @param decimal 小数点位数
     * @return 格式化后的字符串
     */
    public static String formatScale(double number, int decimal) {
        // new BigDecimal(double) keeps the full binary expansion: 2.675 is stored as slightly less
        // than 2.675, so rounding it to 2 places gives 2.67, not 2.68.
        BigDecimal bigDecimal = new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    public static String formatScale(double number, int decimal, RoundingMode roundingMode) {
        BigDecimal bigDecimal = new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(decimal, roundingMode);
        return bigDecimal.toString();
    }

    /**
     * 将数字四舍五入
     *
     * @param number  要四舍五入的数字
     * @param decimal 小数点位数
     * @return 四舍五入后的数字
     */
    public static double roundToDouble(double number, int decimal) {
        BigDecimal bigDecimal = new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * 精确相减
     *
     * @param a 数字a
     * @param b 数字b
     */
    public static double subtract4(double a, double b) {
        // Going through strings makes 0.3 minus 0.1 give 0.2 rather than 0.19999999999999998.
        return new BigDecimal(String.valueOf(a))
                .subtract(new BigDecimal(String.valueOf(b)))
                .doubleValue();
    }

    /**
     * 精确相除
     *
     * @param a 被除数
     * @param b 除数
     */
    public static double divide4(double a, double b, int newScale) {
        // The quotient is rounded HALF_UP to newScale; a zero divisor throws ArithmeticException.
        return new BigDecimal(String.valueOf(a))
                .divide(new BigDecimal(String.valueOf(b)), newScale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * 精确相乘
     */
    public static double multiply5(double a, double b) {
        return new BigDecimal(String.valueOf(a))
                .multiply(new BigDecimal(String.valueOf(b)))
                .doubleValue();
    }

    public static double multiplyScale(double a, double b, int newScale) {
        // ROUND_DOWN truncates toward zero: 1.239 times 1 at scale 2 gives 1.23, and -1.239 gives
        // -1.23.
        return new BigDecimal(String.valueOf(a))
                .multiply(new BigDecimal(String.valueOf(b))).setScale(newScale, BigDecimal.ROUND_DOWN)
                .doubleValue();
    }

    public static double multiplyAll(double... a) {
        // A null or empty argument list returns 0, not the product identity 1.
        if (a == null || a.length == 0)
            return 0;

        BigDecimal mult = new BigDecimal(1);
        for (double b : a) {
            mult = mult.multiply(new BigDecimal(String.valueOf(b)));
        }

        return mult.doubleValue();
    }

    /**
     * 求和
     */
    public static double sumAll(double... a) {
        if (a == null || a.length == 0)
            return 0;

        BigDecimal sum = new BigDecimal(0);
        for (double b : a) {
            sum = sum.add(new BigDecimal(String.valueOf(b)));
        }

        return sum.doubleValue();
    }

    public static String formatCount(long count) {
        // Below 10,000 the count is printed as is. Below 10,000,000 it is divided by 10,000 and
        // given "万"; above that it is divided by 10,000,000 and given "千万". Example: 123456 gives
        // "12.3万".
        if (count < 10000) {
            return count + "";
        }

        if (count < 10000000) {
            // "#.0" always shows one decimal digit, and DecimalFormat rounds HALF_EVEN by default,
            // so 10000 gives "1.0万".
            return new DecimalFormat("#.0").format(count / 10000.0) + "万";
        }

        return new DecimalFormat("#.0").format(count / 10000000.0) + "千万";
    }
}
