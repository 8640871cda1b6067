package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): a data set of a bar-line chart. */
public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends IDataSet<T> {
    int getHighLightColor();

    int getHighlightLabelBgColor();

    int getHighlightLabelColor();

    boolean isDrawIconsEnabled();

    /** The fork: the highlight's vertical line follows the finger rather than sitting on the entry. */
    boolean isXHighlightFollowMotionEvent();

    boolean isYHighlightFollowMotionEvent();
}
