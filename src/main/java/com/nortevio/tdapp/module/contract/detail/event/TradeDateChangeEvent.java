/*
 * Event object naming the market and instrument whose trade date changed, with both ids stored as
 * given.
 */
package com.nortevio.tdapp.module.contract.detail.event;

public class TradeDateChangeEvent {
    public String marketId;
    public String instrumentId;

    public TradeDateChangeEvent(String marketId, String instrumentId) {
        this.marketId = marketId;
        this.instrumentId = instrumentId;
    }
}
