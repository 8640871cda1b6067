/*
 * Formats axis labels with a fixed count of fraction digits. It keeps a DecimalFormat built from
 * that count and rebuilds it only when setDecimals passes a different count.
 */
package com.nortevio.stock.chart.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class DecimalAxisFormatter implements IAxisValueFormatter {

    protected DecimalFormat decimalFormat;

    protected int decimals = 0;

    public DecimalAxisFormatter(int decimals) {
        updateFormat(decimals);
    }

    public void setDecimals(int decimals) {
        if (this.decimals != decimals) {
            updateFormat(decimals);
        }
    }

    /**
     * The pattern always has one integer digit, and a "." is added only when there is at least one
     * fraction digit: 0 gives "#0" and 2 gives "#0.00", so 3.14159 shows as "3.14". A negative
     * count skips the loop and acts like 0.
     */
    private void updateFormat(int decimals) {
        this.decimals = decimals;
        StringBuffer fracDigits = new StringBuffer();
        for (int i = 0; i < decimals; i++) {
            if (i == 0) {
                fracDigits.append(".");
            }
            fracDigits.append("0");
        }
        decimalFormat = new DecimalFormat("#0" + fracDigits.toString());
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return decimalFormat.format(value);
    }

    public int getDecimals() {
        return decimals;
    }
}
