package com.github.mikephil.charting.interfaces;

import android.graphics.RectF;

import com.github.mikephil.charting.data.ChartData;

/** Stand-in for MPAndroidChart (the 2.x fork the app uses): what renderers read from a chart. */
public interface ChartInterface {

    float getXChartMax();

    float getYChartMin();

    float getYChartMax();

    RectF getContentRect();

    ChartData<?> getData();
}
