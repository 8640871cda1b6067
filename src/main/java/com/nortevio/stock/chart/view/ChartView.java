/*
 * Turns adapter data into a combined chart and draws the value labels for each indicator. A call
 * to setChartAdapter registers an inner observer, which builds a CombinedData and hands it to
 * applyData. While the view is detached, that data is parked in pendingData and replayed on
 * attach. Otherwise the subclass updates the axes and one reusable posted runnable sets the data
 * and redraws. On each draw, drawIndexLabels reads the line and bar sets, picks one x to report,
 * formats every set's value there, paints the line labels and passes the trade texts to an
 * optional listener.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.nortevio.stock.chart.gesture.KlineGestureListener;
import com.nortevio.stock.chart.kline.BaseLabelRenderer;
import com.nortevio.stock.chart.model.IndexLabel;
import com.nortevio.stock.chart.view.adapter.BaseChartAdapter2;
import com.nortevio.stock.chart.view.adapter.ChartAdapter2;
import com.fdzq.data.GkpResponse;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ChartView<T extends BaseChartAdapter2> extends CombinedChart {
    /**
     * One observer instance is kept, so the same object can be unregistered when the adapter is
     * replaced.
     */
    private AdapterChangeListener adapterListener = new AdapterChangeListener();
    private long startTime = System.currentTimeMillis();
    protected T adapter;
    /**
     * A single runnable is reused, so removeCallbacks cancels a post that has not run yet and only
     * the newest data reaches setData.
     */
    private DrawRunnable drawRunnable = new DrawRunnable();
    /**
     * Holds data built while detached; a later detached applyData overwrites it, and
     * onAttachedToWindow consumes it.
     */
    private CombinedData pendingData;
    private boolean attached = false;
    /**
     * When false, line labels show values only for sets whose label contains VOL; trade texts are
     * unaffected.
     */
    private boolean drawLineLabel = true;
    private DrawLabelListener onDrawLabelListener;

    public T getAdapter() {
        return adapter;
    }

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The subclass hook runs after the base chart is constructed, but before any subclass
        // field initializers have run.
        initChartConfig();
        Log.i("TAG", "display ChartView: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * 初始化配置
     */
    protected abstract void initChartConfig();

    /**
     * 更新坐标轴数据
     *
     * @param chartData 数据
     */
    protected abstract void updateAxes(CombinedData chartData);

    /**
     * The argument must be non-null. The old adapter is unregistered first so it stops driving
     * this view. notifyChanged then pushes the new adapter's data without waiting for its next
     * change.
     */
    public void setChartAdapter(T chartAdapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(this.adapterListener);
        }
        this.adapter = chartAdapter;
        this.adapter.registerObserver(this.adapterListener);
        this.adapter.notifyChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long start = System.currentTimeMillis();
        super.onDraw(canvas);
        Log.i("TAG", "----onDraw: " + (System.currentTimeMillis() - start));
    }

    /**
     * The default null leaves the base draw order in place; init passes the subclass result in
     * before the base init runs.
     */
    protected DrawOrder[] createDrawOrder() {
        return null;
    }

    public boolean isDrawLineLabel() {
        return drawLineLabel;
    }

    public void setDrawLineLabel(boolean drawLineLabel) {
        this.drawLineLabel = drawLineLabel;
    }

    @Override
    protected void init() {
        setDrawOrder(createDrawOrder());
        super.init();
    }

    @Override
    protected void onDrawExtra(Canvas canvas) {
        super.onDrawExtra(canvas);
        // Labels are drawn on top of the base extras and skipped for source type "KP"; this needs
        // an adapter already set.
        if(!getAdapter().getSourceType().equals("KP")) {
            drawIndexLabels(canvas);
        }
    }

    protected BaseLabelRenderer getIndexLabelRendererBase() {
        BaseLabelRenderer labelRenderer = BaseLabelRenderer.create(adapter.getSourceType(), mAxisLeft, mViewPortHandler);
        return labelRenderer;
    }

    protected void drawIndexLabels(Canvas canvas) {
        if (adapter == null || !adapter.isValid()) return;
        BaseLabelRenderer labelRenderer = getIndexLabelRendererBase();
        if (labelRenderer == null) {
            return;
        }
        // Line sets come before bar sets. Each set's position in this list becomes the index used
        // for formatting and for the arrow direction lookups.
        List<IDataSet> indexSets = new ArrayList<>();
        if (getLineData() != null) {
            List<LineDataSet> lineSets = getLineData().getDataSets();
            if (lineSets != null) indexSets.addAll(lineSets);
        }
        if (getBarData() != null) {
            List<BarDataSet> barSets = getBarData().getDataSets();
            if (barSets != null) indexSets.addAll(barSets);
        }
        if (indexSets.isEmpty()) return;

        // Offset of the visible window into the adapter's data; it stays 0 unless the gesture
        // listener is a KlineGestureListener.
        int startIndex = 0;
        if (getOnChartGestureListener() instanceof KlineGestureListener) {
            startIndex = ((KlineGestureListener) getOnChartGestureListener()).getStartIndex();
        }
        //收集对应图表数据
        float visibleIndex = 0;
        // By default the reported x is the largest last-entry x of any set, e.g. sets ending at
        // x=40 and x=65 give 65.
        for (IDataSet dateSet : indexSets) {
            int count = dateSet.getEntryCount();
            if (count != 0) {
                float labelLast = dateSet.getEntryForIndex(count - 1).getX();
                if (labelLast > visibleIndex) visibleIndex = labelLast;
            }
        }
        // A highlight whose x is at or below the per-screen number overrides that default, and the
        // last such highlight wins, e.g. a highlight at x=12 with 66 per screen reports 12.
        for (int i = 0; mIndicesToHighlight != null && i < mIndicesToHighlight.length; i++) {
            float x = mIndicesToHighlight[i].getX();
            if (x <= getRendererXAxis().getTransformer().getPerScreenNumber()) {
                mIndicesToHighlight[i].getDataIndex();
                visibleIndex = x;
            }
        }
        for (int i = 0; mIndicesToHighlight != null && i < mIndicesToHighlight.length; i++) {
            float x = mIndicesToHighlight[i].getX();
            if (x <= getRendererXAxis().getTransformer().getPerScreenNumber())
                visibleIndex = x;
        }

        // Direction arrows are appended to trade texts only for source types "CBX" and "TDX".
        boolean isArrowEnable = "CBX".equals(adapter.getSourceType()) || "TDX".equals(adapter.getSourceType());
        // Keyed by "label:", so sets sharing a label keep the position of the first one, while a
        // later value replaces the earlier one.
        LinkedHashMap<String, IndexLabel> lineMap = new LinkedHashMap<>();
        LinkedHashMap<String, IndexLabel> tradeMap = new LinkedHashMap<>();
        for (int index = 0; index < indexSets.size(); index++) {
            IDataSet set = indexSets.get(index);
            String label = set.getLabel() + ":";
            // The set labelled 价格 never gets a label.
            if ("价格".equals(set.getLabel())) continue;
            // The formatter depends on the label and the volume unit; every set except VOL also
            // gets the adapter's decimal digits.
            DefaultValueFormatter valueFormatter = labelRenderer.getValueFormatter(set.getLabel(), adapter.getCategoryInfo().getVolumnUnit());
            if (!"VOL".equals(set.getLabel())) {
                valueFormatter.setup(adapter.getDecimalDigits());
            }

            List<Entry> colorEntries = set.getEntriesForXValue(visibleIndex);
            Entry tragetEntry = null;
            if (colorEntries != null && !colorEntries.isEmpty()) {
                set.getEntryIndex(colorEntries.get(0));
            }
            if (colorEntries != null && !colorEntries.isEmpty()) {
                tragetEntry = colorEntries.get(0);
            }
            // With no entry at this x, a label already produced by an earlier set of the same name
            // is kept rather than overwritten with "--".
            if (tragetEntry == null && lineMap.get(label) != null) {
                continue;
            }
            if (tragetEntry != null) {
                //箭头
                if (adapter.getSourceType().equals("CBX")) {
                    // The data position is the rounded x plus startIndex, e.g. x=12.4 with
                    // startIndex 100 reads item 112. The set's index selects which direction field
                    // is read.
                    tragetEntry.arrwoUp = isDirCostPositive(index, Math.round(visibleIndex) + startIndex);
                } else if (adapter.getSourceType().equals("TDX")) {
                    tragetEntry.arrwoUp = isDirChangePositive(index, Math.round(visibleIndex) + startIndex);
                }
            }
            // A missing entry gives NaN, which leads to the "--" text below.
            float val = tragetEntry != null ? tragetEntry.getY() : Float.NaN;
            String text = "";
            String lineText = "";
            // With arrows enabled, a missing value leaves the line label empty and sets only the
            // trade text to "label:--".
            if (Float.isNaN(val)) {
                if (isArrowEnable) {
                    text = label + "--";
                } else {
                    lineText = label + "--";
                    text = label + "--";
                }
            } else {
                //点有效
                if (isDrawLineLabel()) {
                    lineText += label + valueFormatter.getFormattedValue(val, tragetEntry, index, mViewPortHandler);
                } else {
                    //不画线标签时只显示成交量
                    if (label.contains("VOL")) {
                        lineText += label + valueFormatter.getFormattedValue(val, tragetEntry, index, mViewPortHandler);
                    } else {
                        lineText = "";
                    }
                }
                // VOL values go to the line label only and never into trade texts.
                if (!label.contains("VOL")) {
                    text += label + valueFormatter.getFormattedValue(val, tragetEntry, index, mViewPortHandler);
                } else {
                    text = "";
                }
                if (isArrowEnable) {
                    // Shows ↑ when arrwoUp is set and ↓ otherwise.
                    text += (tragetEntry == null || tragetEntry.arrwoUp ? "↑" : "↓");
                }
            }
            lineMap.put(label, new IndexLabel(lineText, set.getColor()));
            tradeMap.put(label, new IndexLabel(text, set.getColor()));
        }

        // Only the line labels are painted here; the trade texts reach the listener alone.
        labelRenderer.drawIndicatorLabels(canvas, new ArrayList<>(lineMap.values()));
        if(onDrawLabelListener != null){
            onDrawLabelListener.onDrawLabel(new ArrayList<>(tradeMap.values()));
        }

    }

    /**
     * Gives false when the position is past the end, the item is null, or the index is above 3.
     * Indexes 0 to 3 read the matching cost field, and the result is whether it is positive.
     */
    private boolean isDirCostPositive(int index, int position) {
        List<GkpResponse.DataBean> datas = getAdapter().getActiveDatas();
        if (datas == null || datas.size() <= position) return false;
        GkpResponse.DataBean dataBean = datas.get(position);
        if (dataBean == null) return false;
        if (index == 0) {
            return dataBean.getDirCost1() > 0;
        } else if (index == 1) {
            return dataBean.getDirCost2() > 0;
        } else if (index == 2) {
            return dataBean.getDirCost3() > 0;
        } else if (index == 3) {
            return dataBean.getDirCost4() > 0;
        }
        return false;
    }

    /**
     * Gives false when the position is past the end or the index is above 4. Indexes 0 to 4 read
     * the matching change field, and the result is whether it is positive.
     */
    private boolean isDirChangePositive(int index, int position) {
        List<GkpResponse.DataBean> datas = getAdapter().getActiveDatas();
        if (datas == null || datas.size() <= position) return false;
        GkpResponse.DataBean dataBean = datas.get(position);
        if (index == 0) {
            return dataBean.getDirCh1() > 0;
        } else if (index == 1) {
            return dataBean.getDirCh2() > 0;
        } else if (index == 2) {
            return dataBean.getDirCh3() > 0;
        } else if (index == 3) {
            return dataBean.getDirCh4() > 0;
        } else if (index == 4) {
            return dataBean.getDirCh5() > 0;
        }
        return false;
    }

    public DrawLabelListener getOnDrawLabelListener() {
        return onDrawLabelListener;
    }

    public void setOnDrawLabelListener(DrawLabelListener onDrawLabelListener) {
        this.onDrawLabelListener = onDrawLabelListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Replays data that arrived while detached; applyData clears pendingData now that attached
        // is true.
        if (pendingData != null) {
            applyData(pendingData);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * While attached, this clears the parked data and updates axes for non-null data only. A
     * positive visible count goes to both transformers. The runnable is then reposted, so a burst
     * of changes leads to one setData, and it is posted even when the data is null.
     */
    protected void applyData(CombinedData chartData) {
        if (attached) {
            pendingData = null;
            if (chartData != null) {
                updateAxes(chartData);
            }
            int visibleCount = adapter.getVisibleCount();
            if(visibleCount > 0){
                mLeftAxisTransformer.setPerScreenNumber(visibleCount);
                mRightAxisTransformer.setPerScreenNumber(visibleCount);
            }

            removeCallbacks(drawRunnable);
            drawRunnable.data = chartData;
            post(drawRunnable);
        } else {
            // While detached, only the newest data is kept.
            pendingData = chartData;
        }
    }

    private class AdapterChangeListener extends ChartAdapter2.ChartObserver {

        @Override
        public void onChanged() {
            if (adapter != null) {
                long start = System.currentTimeMillis();
                // Data is built synchronously on whatever thread calls onChanged; only setData is
                // deferred through post.
                CombinedData combinedData = adapter.buildChartData();
                applyData(combinedData);
                Log.i("TAG", "----onChanged: " + (System.currentTimeMillis() - start));
            }
        }
    }

    /**
     * Checks attached again on run, because the view can be detached between post and run. In that
     * case the data is parked in pendingData for the next attach, unless newer data is parked.
     */
    private class DrawRunnable implements Runnable {
        public CombinedData data;

        @Override
        public void run() {
            if (attached) {
                // setData happens on the posted run, and postInvalidate then requests a redraw
                // with the new data.
                setData(data);
                postInvalidate();
            } else if (pendingData == null) {
                pendingData = data;
            }
        }
    }
}
