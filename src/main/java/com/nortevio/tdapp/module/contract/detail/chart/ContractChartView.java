/*
 * Declares the display operations a contract chart view implements, as an MvpView, for a
 * contract's chart content. It covers index, average-quote, five-order, MMP, statistics,
 * quote-series, limit-line, tick-detail, dyna, line-signal and compass data, plus clearing the
 * chart. The interface fixes no order of calls.
 */
package com.nortevio.tdapp.module.contract.detail.chart;

import com.nortevio.chart.model.AverageQuoteData;
import com.nortevio.chart.model.FiveOrderForChart;
import com.nortevio.chart.model.LineSignalData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.MMPData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TickDetailForChart;
import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassInfo;
import com.github.mikephil.charting.components.LimitLine;

import java.util.List;

import quote.DynaOuterClass;

public interface ContractChartView extends MvpView {
    void showIndex(int index);

    void showAverageQuote(AverageQuoteData averageQuoteData);

    void showFiveOrder(FiveOrderForChart fiveOrder);

    void showMmp(MMPData mmpData);

    void showStatistics(ContractStatistics statistics);

    /**
     * The exchange and instrument ids and the line type travel with the series, so the
     * implementation can tell which contract and line the quote list belongs to.
     */
    void showQuoteData(String exchangeId,String instrumentId,LineType lineType, QuoteDataList quoteDataList);

    void showLimitLines(List<LimitLine> limitLineList);

    /**
     * The price is passed separately from the tick list.
     */
    void showTickDetails(List<TickDetailForChart> tickDetailList, double price);

    void showDyna(DynaOuterClass.Dyna dyna);

    /**
     * Lets the caller ask whether the chart already holds data.
     */
    boolean hasData();

    void showLineSignals(List<LineSignalData> lineSignalList);

    void clearChart();

    /** The contract's compass (CompassService.getCompassInfo), null where it couldn't be loaded. */
    void showCompassInfo(CompassInfo compassInfo);
}
