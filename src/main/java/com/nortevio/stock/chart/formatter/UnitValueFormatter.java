/*
 * Formats value labels by raising negatives to zero and passing the result to
 * QuotationTypeResolver.formatWithUnit with two decimals and the unit given to setUnit. The unit
 * stays null until setUnit is called.
 */
package com.nortevio.stock.chart.formatter;

import androidx.annotation.NonNull;

import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class UnitValueFormatter extends DefaultValueFormatter {

    private String unit;

    public UnitValueFormatter() {
        // The digit count handed to the superclass does not shape the output, because
        // getFormattedValue is overridden to use formatValue instead.
        super(0);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @NonNull
    private String formatValue(float value) {
        if (value < 0) {
            value = 0;
        }
        double valueDouble = Double.parseDouble(String.valueOf(value));
        return QuotationTypeResolver.formatWithUnit(valueDouble, 2, unit);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return formatValue(value);
    }
}
