package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): one sub-renderer per entry of the
 * chart's draw order, made when the chart is set up, whatever data comes later. Charts replace
 * sub-renderers through the list; each gets every call in turn.
 */
public class CombinedChartRenderer extends DataRenderer {

    protected final CombinedChart mChart;
    protected List<DataRenderer> mRenderers = new ArrayList<>();

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        for (CombinedChart.DrawOrder order : chart.getDrawOrder()) {
            switch (order) {
                case BAR:
                    mRenderers.add(new BarChartRenderer(chart, animator, viewPortHandler));
                    break;
                case CANDLE:
                    mRenderers.add(new CandleStickChartRenderer(chart, animator, viewPortHandler));
                    break;
                case LINE:
                    mRenderers.add(new LineChartRenderer(chart, animator, viewPortHandler));
                    break;
                case VOLUME:
                    mRenderers.add(new VolumeChartRenderer(chart, animator, viewPortHandler));
                    break;
                default:
                    break;
            }
        }
    }

    /** The sub-renderers, in drawing order; the list may be changed. */
    public List<DataRenderer> getSubRenderers() {
        return mRenderers;
    }

    public void setSubRenderers(List<DataRenderer> renderers) {
        mRenderers = new ArrayList<>(renderers);
    }

    @Override
    public void initBuffers() {
        for (DataRenderer renderer : mRenderers) {
            renderer.initBuffers();
        }
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawData(c);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawValues(c);
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawExtras(c);
        }
    }

    /** Each sub-renderer draws the highlights that fall on its own part of the data. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (mChart.getData() == null) {
            return;
        }
        List<? extends ChartData<?>> parts = mChart.getData().getAllData();
        for (DataRenderer renderer : mRenderers) {
            ChartData<?> part = partOf(renderer);
            if (part == null) {
                renderer.drawHighlighted(c, indices);
                continue;
            }
            List<Highlight> own = new ArrayList<>();
            for (Highlight high : indices) {
                if (high.getDataIndex() < parts.size() && parts.get(high.getDataIndex()) == part) {
                    own.add(high);
                }
            }
            renderer.drawHighlighted(c, own.toArray(new Highlight[0]));
        }
    }

    /** The part of the data that the renderer draws, or null when that is not known. */
    private ChartData<?> partOf(DataRenderer renderer) {
        if (renderer instanceof LineChartRenderer) {
            return mChart.getLineData();
        } else if (renderer instanceof BarChartRenderer || renderer instanceof VolumeChartRenderer) {
            return mChart.getBarData();
        } else if (renderer instanceof CandleStickChartRenderer) {
            return mChart.getCandleData();
        }
        return null;
    }

    @Override
    public void release() {
        for (DataRenderer renderer : mRenderers) {
            renderer.release();
        }
    }

    @Override
    public float xDistanceBetweenData() {
        return xDistance(mChart.getTransformer(YAxis.AxisDependency.LEFT));
    }
}
