/*
 * Formats y-axis values as whole percentages shown with one decimal place, logging each value
 * before and after rounding.
 */
package com.nortevio.tdapp.module.contract.detail.compass;

import com.nortevio.logutil.YtxLog;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PercentAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat;

    public PercentAxisValueFormatter() {
        mFormat = new DecimalFormat("0.0");
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // The fraction is scaled by 100 and rounded half-up to an integer before formatting, so
        // the decimal is always 0. For example, 0.1234 gives 12.34, then 12 and "12.0%", and
        // −0.125 gives −12.5, which rounds away from zero to "-13.0%".
        BigDecimal bigDecimal = (new BigDecimal(value * 100)).setScale(0, BigDecimal.ROUND_HALF_UP);
        double after = bigDecimal.doubleValue();
        YtxLog.debug("YAxisValueFormatter: before > " + value + "\tafter > " + after);
        return mFormat.format(after) + '%';
    }
}
