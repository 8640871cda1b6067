/*
 * Pairs a trade date with the last trade date as Joda DateTime values; the constructor stores both
 * unchecked, so either may be null.
 */
package com.nortevio.tdapp.module.contract.detail.data;

import org.joda.time.DateTime;

public class TradeDateBundle {
    public DateTime tradeDate;
    public DateTime lastTradeDate;

    public TradeDateBundle(DateTime tradeDate, DateTime lastTradeDate) {
        this.tradeDate = tradeDate;
        this.lastTradeDate = lastTradeDate;
    }
}
