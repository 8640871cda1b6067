/*
 * Declares a quote source. load starts a fetch for one line, query and adjustment type, and
 * onQuote takes pushed quotes. Two nested callbacks either receive a single quote, or request and
 * deliver quote lists for a category id and report whether more data remains.
 */
package com.nortevio.stock.chart.loader;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.List;

public interface QuoteSource {

    void load(LineType lineType, QueryType queryType, FQType fqType);

    void onQuote(QuoteData q);

    interface QuoteCallback {
        void receive(QuoteData q);
    }

    interface QuoteSink {
        void requestLoad(LineType lineType, FQType fqType);

        void requestQuotes(String categoryId,
                           LineType lineType, QueryType queryType, FQType fqType);

        void deliverQuotes(List<QuoteData> quotes,
                           String categoryId,
                           LineType lineType, QueryType queryType, FQType fqType);

        boolean hasMoreData();
    }
}
