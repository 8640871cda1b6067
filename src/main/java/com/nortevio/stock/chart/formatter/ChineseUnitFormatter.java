/*
 * Turns chart numbers into text with a unit, for both axis labels and value labels of the charting
 * library. Both interface methods go through one private helper. It raises negative values to zero
 * and then passes the value to QuotationTypeResolver.formatWithUnit with two decimals and the
 * current unit. The unit starts as "手" and can be replaced through the constructor or setUnit.
 */
package com.nortevio.stock.chart.formatter;

import androidx.annotation.NonNull;

import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 转换为中国单位的formatter，可同时作为AxisFormatter和ValueFormatter使用。
 */
public class ChineseUnitFormatter implements IAxisValueFormatter, IValueFormatter {

    private static final String UNIT_SHOU = "手";
    private static final String UNIT_WAN = "万";
    private static final String UNIT_YI = "亿";

    private static final int TEN_THOUSAND = 10000;
    private static final int HUNDRED_MILLION = 100000000;

    private String unit = UNIT_SHOU;

    public ChineseUnitFormatter() {
    }

    public ChineseUnitFormatter(String unit) {
        this.unit = unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @NonNull
    private String formatValue(float value) {
        // A negative input such as -5 is formatted as if it were 0.
        if (value < 0) {
            value = 0;
        }
        // Going through String.valueOf keeps the float's shortest decimal text, so 0.1f becomes
        // the double 0.1 rather than the 0.10000000149011612 a plain widening would give.
        double valueDouble = Double.parseDouble(String.valueOf(value));
        return QuotationTypeResolver.formatWithUnit(valueDouble, 2, unit);
    }

    private String formatOneDecimal(float value) {
        // Rounds to one fraction digit with the default locale, so 3.14f gives "3.1".
        return String.format("%.01f", value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axisBase) {
        return formatValue(value);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return formatValue(value);
    }
}
