package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.interfaces.BarLineScatterCandleDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): base of the renderers, with the visible x range. */
public abstract class Renderer {

    protected ViewPortHandler mViewPortHandler;
    /** The x indices from which to which a renderer draws. */
    protected int mMinX;
    protected int mMaxX;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets mMinX and mMaxX to the visible x indices, widened by the modulus on both sides. */
    public void calcXBounds(BarLineScatterCandleDataProvider chart, int xAxisModulus) {
        mMinX = Math.max(chart.getLowestVisibleXIndex() - xAxisModulus, 0);
        mMaxX = chart.getHighestVisibleXIndex() + xAxisModulus;
    }
}
