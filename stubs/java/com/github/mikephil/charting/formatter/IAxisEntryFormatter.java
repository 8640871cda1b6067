package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for the stock charts' MPAndroidChart fork: the x label of an entry (from the entry's
 * data rather than its x).
 */
public interface IAxisEntryFormatter {
    String getFormattedValue(Entry e, AxisBase axis);
}
