package com.nortevio.stock.chart.model;

import java.util.List;

/** A page of trades. */
public class TradeDetailResult {
    public List<TradeDetail> list;
}
