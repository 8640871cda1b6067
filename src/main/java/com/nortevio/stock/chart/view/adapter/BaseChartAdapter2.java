/*
 * Holds the state shared by chart adapters: the category, line type, source type, price adjustment
 * type, timer axis and quote lists. setDataWithBeans writes the data into ChartCaches, keyed by
 * category id and source type, and then notifies observers; subclasses build chart data by reading
 * it back from that cache. For CBX or TDX daily lines, the bean list replaces the quote list both
 * in the cache and in getActiveDatas. refreshData accepts data only for the current category, line
 * type and source, and notifies observers only when isRefreshRequired agrees.
 */
package com.nortevio.stock.chart.view.adapter;

import com.nortevio.stock.chart.cache.ChartCaches;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.TimerAxis;
import com.fdzq.data.GkpResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChartAdapter2 extends ChartAdapter2 {

    private String sourceType = "EMPTY";
    private LineType lineType;
    private FQType fqType = FQType.BFQ;
    /**
     * Default number of visible points until setVisibleCount is called or a subclass overrides
     * getVisibleCount.
     */
    private int visibleCount = 66;
    private TimerAxis timerAxis;
    protected CategoryInfo categoryInfo;
    protected List<QuoteData> quoteDatas;
    protected List<GkpResponse.DataBean> dataBeans;

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public List getActiveDatas(){
        if (isTdxDayType(lineType, sourceType)){
            return dataBeans;
        }
        return quoteDatas;
    }

    /**
     * Plain data is stored with an empty bean list.
     */
    public void setData(List<QuoteData> data, CategoryInfo category, LineType lineType, String sourceType, FQType fqType) {
        setDataWithBeans(data, category, lineType, sourceType, fqType, new ArrayList<>());
    }
    public void setDataWithBeans(List<QuoteData> data, CategoryInfo category, LineType lineType, String sourceType, FQType fqType, List<GkpResponse.DataBean> dataBeans) {
        this.quoteDatas = data;
        this.dataBeans = dataBeans;
        // The setters must run before the cache write, because getCategoryId and getSourceType
        // read the fields they set.
        setCategoryInfo(category);
        setLineType(lineType);
        setSourceType(sourceType);
        setFqType(fqType);
        List datas = isTdxDayType(lineType, sourceType) ? dataBeans : data;
        ChartCaches.getCache(getCategoryId(), getSourceType()).setQuotes(getCategoryId(), getLineType(), datas, fqType);
        notifyChanged();
    }

    protected boolean isTdxDayType(LineType lineType, String sourceType) {
        boolean isTdxDaySource = "CBX".equals(sourceType) || "TDX".equals(sourceType);
        boolean isDayType = LineType.k1d == lineType;
        return isTdxDaySource && isDayType;
    }

    /**
     * Empty data is dropped, and so is any refresh whose category, line type or source differs
     * from the current one. The category must be non-null. Quotes are replaced in the cache with
     * replaceQuotes, and dataBeans are left unchanged.
     */
    public void refreshData(List<QuoteData> data, CategoryInfo category, LineType lineType, String sourceType, FQType fqType) {
        if (data == null || data.isEmpty()) return;
        if (!isSameRequest(category.id, lineType, sourceType)) return;
        this.quoteDatas = data;
        setCategoryInfo(category);
        setLineType(lineType);
        setSourceType(sourceType);
        setFqType(fqType);
        ChartCaches.getCache(getCategoryId(), getSourceType()).replaceQuotes(getCategoryId(), getLineType(), data, fqType);
        if (isRefreshRequired()) {
            notifyChanged();
        }
    }

    private boolean isSameRequest(String categoryId, LineType lineType, String sourceType) {
        return categoryId != null
                && categoryId.equals(getCategoryId())
                && getLineType() == lineType
                && sourceType != null
                && sourceType.equals(getSourceType());
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public void setTimerAxis(TimerAxis timerAxis) {
        this.timerAxis = timerAxis;
    }

    @Override
    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    @Override
    public String getCategoryId() {
        // Needs categoryInfo to be set; isValid checks this along with the other keys.
        return categoryInfo.id;
    }

    @Override
    public LineType getLineType() {
        return lineType;
    }

    @Override
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public int getDecimalDigits() {
        return categoryInfo.getDecimalDigits();
    }

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    public FQType getFqType() {
        return fqType;
    }

    public void setFqType(FQType fqType) {
        this.fqType = fqType;
    }

    public boolean isValid() {
        return categoryInfo != null
                && categoryInfo.id != null
                && lineType != null
                && sourceType != null;
    }

    /**
     * 是否刷新，默认true
     */
    protected boolean isRefreshRequired() {
        return true;
    }

}
