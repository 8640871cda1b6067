/*
 * Model of a last-trade-date response: getTradingDate returns the raw long in data, and each
 * KlineData entry carries a TradingDay.
 */
package com.nortevio.tdapp.module.contract.detail.data;

import java.util.List;

public class LastTradeDateResult {

    public long data;
    public List<Kline> KlineData;

    public long getTradingDate() {
        return data;
    }

    public static class Kline {
        public long TradingDay;
    }
}
