package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.BarLineScatterCandleDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): finds the entry a touch points at. The
 * touch's x picks the x index; each highlightable data set offers its entry closest to it; the
 * axis whose entries lie nearest to the touch's y wins, and on it the entry nearest to the touch.
 */
public class ChartHighlighter<T extends BarLineScatterCandleDataProvider> {

    protected final T mChart;

    public ChartHighlighter(T chart) {
        mChart = chart;
    }

    /** The highlight for a touch at pixel (x, y), or null when no entry can be highlighted. */
    public Highlight getHighlight(float x, float y) {
        List<Highlight> candidates = getSelectionDetailsAtIndex(getXIndex(x));
        float left = getMinimumDistance(candidates, y, YAxis.AxisDependency.LEFT);
        float right = getMinimumDistance(candidates, y, YAxis.AxisDependency.RIGHT);
        YAxis.AxisDependency axis = left <= right ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT;
        return getClosestHighlightByPixel(candidates, x, y, axis, Float.MAX_VALUE);
    }

    /** The x index nearest to the pixel x. */
    protected int getXIndex(float x) {
        float[] pts = {x, 0f};
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pts);
        return Math.round(pts[0]);
    }

    /** Per highlightable data set, its entry closest to the x index, with its pixel position. */
    protected List<Highlight> getSelectionDetailsAtIndex(int xIndex) {
        List<Highlight> highlights = new ArrayList<>();
        ChartData<?> data = mChart.getData();
        if (data == null) {
            return highlights;
        }
        List<? extends ChartData<?>> parts = data.getAllData();
        for (int d = 0; d < parts.size(); d++) {
            ChartData<?> part = parts.get(d);
            for (int i = 0; i < part.getDataSetCount(); i++) {
                DataSet<?> set = part.getDataSetByIndex(i);
                if (!set.isHighlightEnabled() || !set.isVisible()) {
                    continue;
                }
                Entry e = set.getEntryForXIndex(xIndex);
                if (e == null) {
                    continue;
                }
                float[] pts = {e.getXIndex(), e.getVal()};
                mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
                highlights.add(new Highlight(e.getXIndex(), i, d, pts[0], pts[1], set.getAxisDependency()));
            }
        }
        return highlights;
    }

    /** The least distance between pos and the position of a highlight on the axis. */
    protected float getMinimumDistance(List<Highlight> highlights, float pos, YAxis.AxisDependency axis) {
        float distance = Float.MAX_VALUE;
        for (Highlight high : highlights) {
            if (high.getAxis() == axis) {
                distance = Math.min(distance, Math.abs(getHighlightPos(high) - pos));
            }
        }
        return distance;
    }

    /** The position compared with the touch's y. */
    protected float getHighlightPos(Highlight high) {
        return high.getYPx();
    }

    /**
     * The highlight on the axis (any axis for null) nearest to the pixel, if nearer than
     * minSelectionDistance; else null.
     */
    public Highlight getClosestHighlightByPixel(List<Highlight> highlights, float x, float y,
                                                YAxis.AxisDependency axis, float minSelectionDistance) {
        Highlight closest = null;
        float distance = minSelectionDistance;
        for (Highlight high : highlights) {
            if (axis != null && high.getAxis() != axis) {
                continue;
            }
            float d = getDistance(x, y, high.getXPx(), high.getYPx());
            if (d < distance) {
                closest = high;
                distance = d;
            }
        }
        return closest;
    }

    protected float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
}
