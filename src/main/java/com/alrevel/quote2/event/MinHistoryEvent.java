package com.alrevel.quote2.event;

import quote.Service.ResponseMin;

/**
 * Minute points of the quote history server for one instrument.market key, with their trading
 * day and the number of points asked for.
 */
public class MinHistoryEvent {
    private final String key;
    private ResponseMin response;
    private long tradingDay;
    private long limits;

    public MinHistoryEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public ResponseMin getResponse() {
        return response;
    }

    public void setResponse(ResponseMin response) {
        this.response = response;
    }

    public void setTradingDay(long tradingDay) {
        this.tradingDay = tradingDay;
    }

    public void setLimits(long limits) {
        this.limits = limits;
    }
}
