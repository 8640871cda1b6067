package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): a chart with axes, as its renderers see it. */
public interface BarLineScatterCandleDataProvider extends ChartInterface {

    Transformer getTransformer(YAxis.AxisDependency axis);

    /** Entry values are drawn only while fewer entries than this (times the zoom) are shown. */
    int getMaxVisibleCount();

    int getLowestVisibleXIndex();

    int getHighestVisibleXIndex();
}
