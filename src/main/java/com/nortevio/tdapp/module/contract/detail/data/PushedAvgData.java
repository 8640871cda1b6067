/*
 * Converts one pushed average-price update for a market and instrument into the chart library's
 * AverageQuoteData.
 */
package com.nortevio.tdapp.module.contract.detail.data;

import com.nortevio.chart.model.AverageQuoteData;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class PushedAvgData {
    public String market;
    public String instrument;
    public float average;
    public DateTime time;
    public DateTime tradingDay;

    /**
     * Each call builds a new one-element list. Its QuoteData carries only avg, tradeDate (taken
     * from time) and tradingDay, and its other fields stay as QuoteData's constructor leaves them.
     */
    public AverageQuoteData toAvgQuotData() {
        List<QuoteData> result = new ArrayList<>();
        QuoteData quoteData = new QuoteData();  // avg quoteData
        quoteData.avg = average;
        quoteData.tradeDate = time;
        quoteData.tradingDay = tradingDay;
        result.add(quoteData);

        AverageQuoteData averageQuoteData = new AverageQuoteData();
        averageQuoteData.market = market;
        averageQuoteData.instrument = instrument;
        averageQuoteData.setData(result);
        return averageQuoteData;
    }

}
