package com.nortevio.stock.chart.model;

/** The five best bids and asks of a stock, with the previous close their colours compare to. */
public class FiveOrder {
    public float preClose;
    public float buyPrice01, buyPrice02, buyPrice03, buyPrice04, buyPrice05;
    public long buyVolume01, buyVolume02, buyVolume03, buyVolume04, buyVolume05;
    public float sellPrice01, sellPrice02, sellPrice03, sellPrice04, sellPrice05;
    public long sellVolume01, sellVolume02, sellVolume03, sellVolume04, sellVolume05;
}
