package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): the legend. Every chart of the app
 * turns it off, so this stand-in keeps its settings and draws nothing; its text sizes stay 0.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, LEFT_OF_CHART, LEFT_OF_CHART_CENTER,
        BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER
    }

    public float mTextWidthMax;
    public float mTextHeightMax;

    public LegendPosition getPosition() {
        return LegendPosition.BELOW_CHART_LEFT;
    }
}
