/*
 * Base for K-line panes, which keeps the visible window that buildChartData(start, total) stores
 * before delegating to buildChartData(). Full data loads and incremental updates are posted to the
 * shared handler and applied through the BaseChartAdapter versions. Switching the index, or
 * changing the settings of the current one, fills the index line again from the stored quotes and
 * notifies.
 */
package com.nortevio.chart.view.adapter;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.ThreadHandler;
import com.nortevio.logutil.YtxLog;
import com.github.mikephil.charting.data.CombinedData;

import java.util.List;

public abstract class BaseKlineChartAdapter extends BaseChartAdapter {
    private int startIndex;
    /**
     * -1 means no window has been set yet.
     */
    private int endIndex = -1;

    /**
     * endIndex is exclusive: (40, 100) covers entries 40 to 99.
     */
    public void setRange(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public void setData(final List<QuoteData> quoteDatas, final String categoryId, final LineType lineType, final String indexName) {
        ThreadHandler dataSetHandler = getThreadHandler();
        if (dataSetHandler == null) {
            return;
        }
        // The base setData runs on the handler thread. A null or empty list causes no notify.
        dataSetHandler.post(new ThreadHandler.WeakRunnable<BaseKlineChartAdapter>(this) {
            @Override
            public void run() {
                try {
                    BaseKlineChartAdapter chartAdapter = getTarget();
                    if (chartAdapter == null) {
                        return;
                    }
                    BaseKlineChartAdapter.super.setData(quoteDatas, categoryId, lineType, indexName);
                    if (quoteDatas == null || quoteDatas.isEmpty()) {
                        return;
                    }
                    chartAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    YtxLog.errorWithThrowable(e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void addOrUpdateLastedData(final List<QuoteData> quoteDatas, final String categoryId, final LineType lineType, final String indexName) {
        ThreadHandler dataSetHandler = getThreadHandler();
        if (dataSetHandler == null) {
            return;
        }
        dataSetHandler.post(new ThreadHandler.WeakRunnable<BaseKlineChartAdapter>(this) {
            @Override
            public void run() {
                try {
                    BaseKlineChartAdapter chartAdapter = getTarget();
                    if (chartAdapter == null) {
                        return;
                    }

                    BaseKlineChartAdapter.super.addOrUpdateLastedData(quoteDatas, categoryId, lineType, indexName);
                    if (quoteDatas == null || quoteDatas.isEmpty()) {
                        return;
                    }
                    // Keys are checked again after the update. The pane redraws only when
                    // needNotifyChanged agrees, so a window scrolled away from the newest bar is
                    // not redrawn by each tick.
                    if (chartAdapter.checkIsValid(categoryId, lineType, indexName) &&
                            chartAdapter.needNotifyChanged()) {
                        chartAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    YtxLog.errorWithThrowable(e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public CombinedData buildChartData(int startCount, int totalCount) {
        // The window must be stored first, because subclasses read it back inside
        // buildChartData().
        setRange(startCount, totalCount);
        return buildChartData();
    }


    public void switchIndex(String indexName, String categoryId, LineType lineType) {
        // Needs matching category and line type and a different index name; indexName must be
        // non-null. The new index line is filled from quotes already stored, without waiting for
        // new data.
        if (checkIsValid(categoryId, lineType) && !indexName.equals(getCurrentIndex())) {
            setIndexName(indexName);

            //填充指标线数据
            IndexLine indexLine = IndexFactory.getIndexLine(categoryId, getCurrentIndex());
            indexLine.setDatas(categoryId, getCurrentLineType(), getData());

            notifyDataSetChanged();
        }
    }

    @Override
    protected boolean needNotifyChanged() {
        // With 100 bars, (40, 100) returns true and (30, 90) returns false. Before any range is
        // set, -1 never matches here.
        return getEndIndex() == getData().size();
    }


    public void onIndexSettingChanged(String indexName) {
        // A change to any other index is ignored. clear() runs before setDatas, so values computed
        // with the old settings are dropped.
        if (!getCurrentIndex().equals(indexName)) {
            return;
        }
        IndexLine indexLine = IndexFactory.getIndexLine(getCategoryId(), getCurrentIndex());
        indexLine.clear();
        indexLine.setDatas(getCategoryId(), getCurrentLineType(), getData());
        notifyDataSetChanged();
    }

}
