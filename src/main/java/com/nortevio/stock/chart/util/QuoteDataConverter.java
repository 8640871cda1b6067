/*
 * Builds chart bars from pushed socket quotes and index quotes, each marked quotePrice so the line
 * code can tell them from series bars. Long quotations go through the same path as plain ones, and
 * US and HK indexes share one private builder.
 */
package com.nortevio.stock.chart.util;

import com.nortevio.ngt.quotation.data.IndexQuote;
import com.nortevio.ngt.quotation.data.LongQuotation;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.stock.chart.model.QuoteData;

/**
 * Turns the quotes that the quotation socket pushes into chart bars (flagged quotePrice): the day's
 * open, high, low, latest price and volume in lots, against the previous close.
 */
public class QuoteDataConverter {

    public static QuoteData fromQuotation(Quotation quotation) {
        QuoteData item = new QuoteData();
        item.quotePrice = true;
        // Any state but NORMAL sets status false.
        item.status = quotation.state == Quotation.STATE.NORMAL;
        // Fields still 0 (no trade yet) fall back to the previous close.
        item.close = quotation.now != 0 ? quotation.now : quotation.close;
        // The average is money over volume, e.g. 1050 over 100 gives 10.5; with no volume yet it
        // falls back to the close.
        item.avg = quotation.volumn > 0 ? (float) (quotation.money / quotation.volumn) : item.close;
        item.open = quotation.open != 0 ? quotation.open : quotation.close;
        item.high = quotation.high != 0 ? quotation.high : quotation.close;
        item.low = quotation.low != 0 ? quotation.low : quotation.close;
        item.preClose = quotation.close;
        // Dividing by 100 turns shares into lots, e.g. 25300 becomes 253.
        item.volume = quotation.volumn / 100f;
        item.amount = quotation.money;
        item.tradeDate = quotation.getDateTime();
        return item;
    }

    public static QuoteData fromLongQuotation(LongQuotation quotation) {
        return fromQuotation(quotation);
    }

    public static QuoteData fromUsIndex(IndexQuote index) {
        return fromIndex(index);
    }

    public static QuoteData fromHkIndex(IndexQuote index) {
        return fromIndex(index);
    }

    private static QuoteData fromIndex(IndexQuote index) {
        QuoteData item = new QuoteData();
        item.quotePrice = true;
        // Index quotes fall back to their previous close; no average is computed, so avg equals
        // the latest price and amount stays 0.
        item.close = index.now != 0 ? index.now : index.preClose;
        item.avg = item.close;
        item.open = index.open != 0 ? index.open : index.preClose;
        item.high = index.high != 0 ? index.high : index.preClose;
        item.low = index.low != 0 ? index.low : index.preClose;
        item.preClose = index.preClose;
        item.volume = index.volume;
        item.tradeDate = new org.joda.time.DateTime(index.time);
        return item;
    }
}
