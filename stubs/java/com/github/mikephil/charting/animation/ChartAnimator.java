package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): the share of the data drawn along x and
 * y. No caller animates a chart, so both phases stay 1 (all of it).
 */
public class ChartAnimator {

    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
