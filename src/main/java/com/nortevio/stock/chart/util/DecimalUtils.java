package com.nortevio.stock.chart.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 精度转换相关
 */
public class DecimalUtils {

    /**
     * @return 格式化规则：四舍五入
     */
    public static String formatDouble(double value, int precision) {
        // Built from the printed decimal of the double, like the String-based methods below.
        // NaN or infinity throws NumberFormatException. Trailing zeros are kept: (1.5, 2) gives
        // "1.50".
        return new BigDecimal(String.valueOf(value)).setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * @return 格式化规则：四舍五入
     */
    public static double roundDouble(double value, int precision) {
        return new BigDecimal(String.valueOf(value)).setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @return 减法运算
     */
    public static double subtract3(double a, double b) {
        // String.valueOf keeps the printed decimal, so 0.3 - 0.1 gives 0.2.
        return new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(b))).doubleValue();
    }

    /**
     * @return 除法运算
     */
    public static double divideScaled(double a, double b, int scale) {
        return new BigDecimal(String.valueOf(a))
                .divide(new BigDecimal(String.valueOf(b)), scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static double divide3(double a, double b) {
        // Rounded to 16 significant digits, about a double's precision, so a non-terminating
        // quotient such as 1 / 3 is rounded. A zero divisor throws ArithmeticException.
        return new BigDecimal(String.valueOf(a))
                .divide(new BigDecimal(String.valueOf(b)), MathContext.DECIMAL64)
                .doubleValue();
    }

    /**
     * @return 乘法运算
     */
    public static double multiply4(double a, double b) {
        return new BigDecimal(String.valueOf(a)).multiply(new BigDecimal(String.valueOf(b))).doubleValue();
    }

    /**
     * 任意个数乘法运算
     */
    public static double multiplyAll(double... args) {
        if (args == null || args.length == 0) {
            // Empty input gives 0, not 1.
            return 0;
        }
        BigDecimal res = new BigDecimal(1);
        for (double cur : args) {
            res = res.multiply(new BigDecimal(String.valueOf(cur)));
        }
        return res.doubleValue();
    }

    /**
     * 任意个数加法运算
     */
    public static double sumAll(double... args) {
        if (args == null || args.length == 0) {
            return 0;
        }
        BigDecimal res = new BigDecimal(0);
        for (double cur : args) {
            res = res.add(new BigDecimal(String.valueOf(cur)));
        }
        return res.doubleValue();
    }
}
