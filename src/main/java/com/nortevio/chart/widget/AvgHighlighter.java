/*
 * Picks which data point a touch on an AvgChartView selects by overriding two distance steps of
 * the MPAndroidChart highlighter. getMinimumDistance finds how near the closest candidate on one
 * axis lies to the touch, and getClosestHighlightByPixel chooses the candidate nearest in pixels
 * within the allowed selection distance.
 */
package com.nortevio.chart.widget;

import com.nortevio.chart.view.AvgChartView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class AvgHighlighter extends ChartHighlighter<AvgChartView> {

    public AvgHighlighter(AvgChartView chart) {
        super(chart);
    }

    /**
     * Null candidates and candidates on another axis are skipped, so an empty or fully filtered
     * list returns Float.MAX_VALUE.
     */
    @Override
    protected float getMinimumDistance(List<Highlight> nearestValues, float x, YAxis.AxisDependency axis) {
        float distance = Float.MAX_VALUE;

        for (int i = 0; i < nearestValues.size(); i++) {
            Highlight high = nearestValues.get(i);
            if (high == null || high.getAxis() != axis) {
                continue;
            }
            float tempDistance = Math.abs(getHighlightPos(high) - x);
            if (tempDistance < distance) {
                distance = tempDistance;
            }
        }
        return distance;
    }

    @Override
    public Highlight getClosestHighlightByPixel(List<Highlight> closeValues, float x, float y, YAxis.AxisDependency axis, float minSelectionDistance) {
        // Starting from minSelectionDistance means only a strictly closer candidate can win: with
        // a limit of 20 px and candidates at 25 and 12 px, the 12 px one is returned; if none is
        // under 20, the result is null.
        float distance = minSelectionDistance;
        Highlight closest = null;
        for (int i = 0; i < closeValues.size(); i++) {
            Highlight high = closeValues.get(i);
            if (high == null) {
                continue;
            }
            // A null axis accepts candidates from either axis.
            if (axis != null && high.getAxis() != axis) {
                continue;
            } else {
                float cDistance = getDistance(x, y, high.getXPx(), high.getYPx());
                if (cDistance < distance) {
                    closest = high;
                    distance = cDistance;
                }
            }
        }
        return closest;
    }
}
