package com.nortevio.chart.service;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteDataList;

import io.reactivex.Observable;

/**
 * Source of K-line data for the chart. BaseQuoteService implements the history fetch as final;
 * subclasses provide both today variants and destroy.
 */
public interface QuoteService {
    /**
     * 获取本日的k线数据
     *
     * @param market   市场
     * @param inst     合约
     * @param lineType k线周期
     */
    Observable<QuoteDataList> getTodayKLineData(String market, String inst, LineType lineType);

    /**
     * @param market   市场
     * @param inst     合约
     * @param lineType k线周期
     * @param size     请求的数量
     */
    Observable<QuoteDataList> getTodayKLineData(String market, String inst, LineType lineType, long size);

    /**
     * @param market    市场
     * @param inst      合约
     * @param lineType  k线周期
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    Observable<QuoteDataList> getHistoryKLineData(String market, String inst, LineType lineType, long startTime, long endTime);

    /**
     * Called when the service is no longer needed, so the implementation can release whatever it
     * holds.
     */
    void destroy();
}
