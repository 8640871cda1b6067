/*
 * Formats chart values as volume labels: both getFormattedValue overloads pass the value, two
 * decimals and the unit to QuotationTypeResolver.formatWithUnit, and neither uses the entry or the
 * view port.
 */
package com.nortevio.stock.chart.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.nortevio.stock.chart.util.QuotationTypeResolver;

/** A volume label: with 万/亿 from ten thousand on, and the volume's unit (手, 股). */
public class VolumeFormatter extends DefaultValueFormatter {
    private String unit = "";

    public VolumeFormatter() {
        super(2);
    }

    public void setUnit(String unit) {
        // A null unit is stored as empty, so formatWithUnit never receives null.
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, ViewPortHandler viewPortHandler) {
        return QuotationTypeResolver.formatWithUnit(value, 2, unit);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return QuotationTypeResolver.formatWithUnit(value, 2, unit);
    }
}
