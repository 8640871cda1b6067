/*
 * Plain record of a stock's code, exchange, market and name as strings.
 */
package com.soltetec.newstar.module.headline.data;

public class RecommendStock {

    public String stockCode;
    public String stockExchange;
    public String stockMarket;
    public String stockName;
}
