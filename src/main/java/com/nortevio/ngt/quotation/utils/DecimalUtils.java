package com.nortevio.ngt.quotation.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

class DecimalUtils {
	public DecimalUtils() {
	}

	/**
	 * 按照要求对double数据进行格式化(四舍五入模式)
	 * 
	 * @param number
	 *            传入需要处理的数字
	 * @param scale
	 *            保留的小数位数
	 * @return 保留所需位数的小数后的字符串
	 */
	public static String formatDecimal(double number, int scale) {
		// Rounds the printed decimal of the double, so formatDecimal(2.675, 2) gives "2.68";
		// NaN or infinity throws NumberFormatException.
		return new BigDecimal(String.valueOf(number)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 按照要求对double数据进行格式化
	 * 
	 * @param number
	 *            传入需要处理的数字
	 * @param scale
	 *            保留的小数位数
	 * @param roundingMode
	 *            要求的取舍模式
	 * @return 保留所需位数的小数后的字符串
	 */
	public static String formatDecimal(double number, int scale, RoundingMode roundingMode) {
		return new BigDecimal(number).setScale(scale, roundingMode).toString();
	}

	/**
	 * 对double、float数据进行格式化(四舍五入模式)
	 * 
	 * @param number
	 *            传入需要处理的数字
	 * @param scale
	 *            保留的小数位数
	 * @return 保留所需位数的小数后的double值
	 */
	public static double roundDouble(double number, int scale) {
		return new BigDecimal(String.valueOf(number)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 提供精确的减法运算。
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */
	public static double subtract2(double v1, double v2) {
		// String.valueOf gives the short decimal form, so subtract2(0.3, 0.1) is 0.2 rather than
		// 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @param scale
	 *            表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 */
	public static double divide2(double v1, double v2, int scale) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		// Throws ArithmeticException when v2 is zero.
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 提供精确的乘法运算。
	 * 
	 * @param v1
	 *            乘数
	 * @param v2
	 *            被乘数
	 * @return 两个参数的积
	 */
	public static double multiply3(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return b1.multiply(b2).doubleValue();
	}

	public static double multiplyScaled(double v1, double v2, int scale) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		// ROUND_DOWN truncates toward zero: 1.239 and -1.239 at scale 2 give 1.23 and -1.23.
		return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public static double multiplyAll(double... multiplicands) {
		if (multiplicands == null || multiplicands.length == 0) {
			// Empty input gives 0.0, not the empty product 1.
			return 0.0;
		}

		BigDecimal result = new BigDecimal(1);
		for (double d : multiplicands) {
			result = result.multiply(new BigDecimal(String.valueOf(d)));
		}
		return result.doubleValue();
	}

	public static double sumAll(double... addends) {
		if (addends == null || addends.length == 0) {
			return 0.0;
		}

		BigDecimal result = new BigDecimal(0);
		for (double d : addends) {
			result = result.add(new BigDecimal(String.valueOf(d)));
		}
		return result.doubleValue();
	}

	public static String formatVolume(long volumn) {
		// DecimalFormat rounds half-even: 12345 gives "1.2万", 25000000 gives "2.5千万"; negatives
		// are printed unscaled.
		if (volumn < 10000)
			return volumn + "";
		else if (volumn < 10000000) // 低于千万
			return new DecimalFormat("#.0").format(volumn / 10000d) + "万";
		else
			return new DecimalFormat("#.0").format(volumn / 10000000d) + "千万";

	}

	static final double DOUBLE_TOLERANCE = 0.000001d;

	/**
	 * The float overload checks the float difference against the same 1e-6 tolerance.
	 */
	public static boolean isNearlyEqual(float a, float b) {
		return Math.abs(a - b) <= DOUBLE_TOLERANCE;
	}

	public static boolean isNearlyEqual(double a, double b) {
		return Math.abs(a - b) <= DOUBLE_TOLERANCE;
	}

	/**
	 * Returns 0 within 1e-6, otherwise 1 or -1 by plain comparison.
	 */
	public static int compare(float a, float b) {
		if (isNearlyEqual(a, b)) {
			return 0;
		} else {
			return a > b ? 1 : -1;
		}
	}

	public static int compare(double a, double b) {
		if (isNearlyEqual(a, b)) {
			return 0;
		} else {
			return a > b ? 1 : -1;
		}
	}

}
