package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): the text of a drawn entry value. */
public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, ViewPortHandler viewPortHandler);
}
