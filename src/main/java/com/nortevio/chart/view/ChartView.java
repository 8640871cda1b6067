/*
 * Abstract base for CombinedChart views that get their data from an adapter. setChartAdapter
 * registers an observer; when it fires, it builds CombinedData and passes it to rendererUI, which
 * calls updateAxis, setData and a redraw. Subclasses supply the draw order, the initial styling,
 * the axis update and the quote lookup. After each draw that has data, drawLineLabel picks an x
 * index and formats one label per line or bar data set. It then hands the labels to a lazily
 * created IndexLabelRenderer, which also holds the ChartLabelView set at that time.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.IndexLabel;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.renderer.IndexLabelRenderer;
import com.nortevio.chart.renderer.IndexLabelRendererBase;
import com.nortevio.chart.view.adapter.BaseChartAdapter;
import com.nortevio.chart.view.adapter.ChartAdapter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.google.common.base.Joiner;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartView<T extends BaseChartAdapter> extends CombinedChart {
    protected T adapter;
    /**
     * A view has one observer, which moves from adapter to adapter.
     */
    private ChartViewDataObserver observer = new ChartViewDataObserver();
    private IndexLabelRendererBase indexLabelRenderer = null;
    private ChartLabelView chartLabelView;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the base constructor, so subclass field initializers have not run yet.
        initChartView();
    }

    public T getAdapter() {
        return adapter;
    }

    public void setChartAdapter(T adapter) {
        // Detaching from the old adapter stops its later changes from rebuilding this chart.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must not be null.
        this.adapter.registerAdapterDataObserver(observer);
    }

    protected abstract void updateAxis();

    protected abstract void initChartView();

    protected abstract CombinedChart.DrawOrder[] initDrawOrder();

    @Override
    protected void init() {
        // init() is called from the CombinedChart constructor. The draw order is set before
        // super.init() so the renderers are built with it.
        setDrawOrder(initDrawOrder());
        super.init();
    }

    @Override
    protected void onDrawExtra(Canvas c) {
        super.onDrawExtra(c);
        // if there is no data, we have to wait for it
        if (mDataNotSet) {
            return;
        }
        drawLineLabel(c);
    }

    /**
     * Height of one label row: the top offset plus a 10-pixel gap plus the height of "A" in the
     * left axis typeface and size. For example, a 0 offset and a 12-pixel text height give 22.
     */
    public final float calculateLabelIndexHeight() {
        float height = 0.00f;
        float paddingTop = mViewPortHandler.offsetTop();
        height += paddingTop;
        int yOffset = 10;
        height += yOffset;
        YAxis leftAxis = mAxisLeft;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(mAxisLeft.getTypeface());
        textPaint.setTextSize(mAxisLeft.getTextSize());
        float lineHeight = Utils.calcTextHeight(textPaint, "A");
        height += lineHeight;
        return height;
    }

    protected IndexLabelRendererBase getIndexLabelRendererBase() {
        // The renderer is created on the first draw that has data. It takes the ChartLabelView set
        // at that moment, and a later setChartLabelView does not reach it.
        if (indexLabelRenderer == null) {
            indexLabelRenderer = new IndexLabelRenderer(mAxisLeft, mViewPortHandler);
            indexLabelRenderer.setChartLabelView(chartLabelView);
        }
        return indexLabelRenderer;
    }

    public final void resetChartView() {
        resetScaleX();
        setFullScreen(false);
    }

    protected void drawLineLabel(Canvas c) {
        if (adapter == null || !adapter.isValid()) {
            return;
        }
        IndexLabelRendererBase labelRender = getIndexLabelRendererBase();
        if (labelRender == null) {
            return;
        }
        List<DataSet> dataSets = new ArrayList<>();
        if (getLineData() != null) {
            List<LineDataSet> lineDataSets = getLineData().getDataSets();
            if (lineDataSets != null) {
                dataSets.addAll(lineDataSets);
            }
        }
        if (getBarData() != null) {
            List<BarDataSet> barDataSets = getBarData().getDataSets();
            if (barDataSets != null) {
                dataSets.addAll(barDataSets);
            }
        }
        if (dataSets.isEmpty()) {
            return;
        }
        // The default is the x index of the last entry in the first data set, or 0 if that set is
        // empty.
        int index = dataSets.get(0).getEntryCount() == 0 ? 0 : dataSets.get(0).getLastEntry().getXIndex();
        for (int i = 0; mIndicesToHighlight != null && i < mIndicesToHighlight.length; i++) {
            int xIndex = mIndicesToHighlight[i].getXIndex();
            // A highlight counts only within the visible span and the animated part. With mDeltaX
            // 119 and phase 0.5, only indices up to 59.5 qualify. A later highlight overrides an
            // earlier one.
            if (xIndex <= mDeltaX && xIndex <= mDeltaX * mAnimator.getPhaseX()) {
                index = xIndex;
            }
        }

        IndexLine line = IndexFactory.getIndexLine(adapter.getCategoryId(), adapter.getCurrentIndex());

        List<IndexLabel> labels = new ArrayList<>();
        // If the index has parameters, they come first as one blue label. For example, [5,10,20]
        // becomes "(5,10,20)".
        if (line.getIndexConfig().getIndexValues().length > 0) {
            StringBuilder desc = new StringBuilder("(");
            List<Integer> intList = Ints.asList(line.getIndexConfig().getIndexValues());

            String conf = Joiner.on(",").appendTo(desc, intList)
                    .append(")")
                    .toString();
            labels.add(new IndexLabel(conf, Color.BLUE));
        }
        ValueFormatter valueFormatter = labelRender.getValueFormatter();
        for (DataSet set : dataSets) {
            String label = set.getLabel() + ":";
            Entry entry = set.getEntryForXIndexWithNull(index);
            float value = entry != null ? entry.getVal() : 0f;
            // A missing entry and a real zero value both show "--".
            String valueString = value == 0f ? "--" : valueFormatter.getFormattedValue(value, entry, mViewPortHandler);
            String content = label + valueString;
            labels.add(new IndexLabel(content, set.getColor()));
        }
        labelRender.drawData(c, labels);
    }

    protected void rendererUI(CombinedData data) {
        // A null data set is ignored. updateAxis runs before setData so the transformers are reset
        // first. postInvalidate allows this call from a thread other than the UI thread.
        if (data != null) {
            updateAxis();
            setData(data);
            postInvalidate();
        }
    }

    public void setChartLabelView(ChartLabelView chartLabelView) {
        this.chartLabelView = chartLabelView;
    }

    public abstract QuoteData getQuoteData(int xIndex);

    private class ChartViewDataObserver extends ChartAdapter.AdapterDataObserver {
        @Override
        public void onChanged() {
            // The observer does nothing until an adapter is set.
            if (adapter != null) {
                CombinedData combinedData = adapter.buildChartData();
                rendererUI(combinedData);
            }
        }
    }
}
