/*
 * Holds the shared adapter state: a copy of the quotes, the category id, the line type and the
 * index name. setData replaces all of them and feeds the quotes into the index line that
 * IndexFactory returns for that category and index. addOrUpdateLastedData does the same only when
 * all three keys match the current ones. getThreadHandler looks up the named handler that
 * subclasses post their updates to.
 */
package com.nortevio.chart.view.adapter;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.ThreadHandler;
import com.nortevio.chart.util.ThreadHandlerManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChartAdapter extends ChartAdapter {
    /**
     * A private copy of the last non-empty list, so later changes to the caller's list do not
     * reach it.
     */
    private List<QuoteData> quoteDatas;
    private LineType lineType;
    private String categoryId;
    /**
     * Index name in effect until one is set.
     */
    private String indexName = "EMPTY";

    public List<QuoteData> getData() {
        return quoteDatas;
    }

    /**
     * Null or empty input is ignored and the previous state stays. The fields are set before the
     * IndexFactory lookup because the lookup reads them back through the getters.
     */
    public void setData(List<QuoteData> quoteDatas, String categoryId, LineType lineType, String indexName) {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return;
        }

        this.quoteDatas = new ArrayList<>(quoteDatas);
        setCategoryId(categoryId);
        setLineType(lineType);
        setIndexName(indexName);

        //填充指标线数据
        IndexLine indexLine = IndexFactory.getIndexLine(getCategoryId(), getCurrentIndex());
        indexLine.setDatas(getCategoryId(), getCurrentLineType(), this.quoteDatas);
    }

    /**
     * Because the keys must match, this path can never switch category, line type or index. It
     * replaces the whole list and then lets the index line update from it.
     */
    public void addOrUpdateLastedData(List<QuoteData> quoteDatas, String categoryId, LineType lineType, String indexName) {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return;
        }

        if (!checkIsValid(categoryId, lineType, indexName)) {
            return;
        }

        this.quoteDatas = new ArrayList<>(quoteDatas);
        setCategoryId(categoryId);
        setLineType(lineType);
        setIndexName(indexName);
        //更新最后一个点的数据
        IndexLine indexLine = IndexFactory.getIndexLine(getCategoryId(), getCurrentIndex());
        indexLine.addOrUpdateLastedDatas(getCategoryId(), getCurrentLineType(), this.quoteDatas);
    }

    /**
     * categoryId and indexName are compared by value, and the line types by reference.
     */
    protected boolean checkIsValid(String categoryId, LineType lineType, String indexName) {
        return categoryId != null && categoryId.equals(getCategoryId()) &&
                getCurrentLineType() == lineType &&
                indexName != null && indexName.equals(getCurrentIndex());
    }

    /**
     * Leaves out the index name; switchIndex uses this to accept a new index for the same category
     * and line type.
     */
    protected boolean checkIsValid(String categoryId, LineType lineType) {
        return categoryId != null && categoryId.equals(getCategoryId()) &&
                lineType != null && getCurrentLineType() == lineType;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public LineType getCurrentLineType() {
        return lineType;
    }

    @Override
    public String getCurrentIndex() {
        return indexName;
    }

    public boolean isValid() {
        return categoryId != null && lineType != null && indexName != null;
    }

    public ThreadHandler getThreadHandler() {
        // May return null; the posting callers then drop the update without doing anything.
        return ThreadHandlerManager.getThreadHandler("chart_adapter_handler");
    }

    /**
     * The default is to always notify; the K-line base notifies only when the window ends at the
     * last bar.
     */
    protected boolean needNotifyChanged() {
        return true;
    }
}
