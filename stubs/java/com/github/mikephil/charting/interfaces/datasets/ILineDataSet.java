package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): a line's data set. */
public interface ILineDataSet extends IBarLineScatterCandleBubbleDataSet<Entry> {
}
