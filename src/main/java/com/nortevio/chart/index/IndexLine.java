package com.nortevio.chart.index;

import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;

import java.util.List;

/**
 * IndexFactory caches one instance per category and index name. Data is still passed and read per
 * category id and line type.
 */
public interface IndexLine extends Index {

    /**
     * 设置数据源
     */
    public void setDatas(String categoryId, LineType lineType, List<QuoteData> data);

    /**
     * 增量更新数据
     *
     * @param categoryId id
     * @param lineType   类型
     * @param data       数据data
     */
    public void addOrUpdateLastedDatas(String categoryId, LineType lineType, List<QuoteData> data);

    /**
     * 获取绘制的数据
     */
    List<QuoteData> getData(String categoryId, LineType lineType);

    /**
     * 获取指标参数
     */
    IndexConfig getIndexConfig();

    /**
     * @param lineType   类型
     * @return 返回所有指标线数据（可能不止有一条指标线）
     */
    List<IndexLineData> getLines(String categoryId, LineType lineType);

    /**
     * Drops the data this line holds.
     */
    void clear();
}
