package com.nortevio.quotation;

/**
 * A contract's daily statistics as the quote socket sends them (ContractMessageCenter copies them
 * from the protobuf Statistics), cached per contract by ContractCacheUtil. Prices are doubles; the
 * trading day is in unix seconds.
 */
public class ContractStatistics {
    private long tradingDay;
    private double preSettlementPrice;
    private double preClosePrice;
    private double preOpenInterest;
    private double preDelta;
    private double openPrice;
    private double closePrice;
    private double upperLimitPrice;
    private double lowerLimitPrice;
    private double settlementPrice;

    /**
     * The base price of the day's change: the previous settlement price, or the previous close where
     * there is no settlement (0), as ContractCalculateUtil takes it.
     */
    public double getFixedPreClose() {
        return preSettlementPrice == 0 ? preClosePrice : preSettlementPrice;
    }

    public long getTradingDay() {
        return tradingDay;
    }

    public void setTradingDay(long tradingDay) {
        this.tradingDay = tradingDay;
    }

    public double getPreSettlementPrice() {
        return preSettlementPrice;
    }

    public void setPreSettlementPrice(double preSettlementPrice) {
        this.preSettlementPrice = preSettlementPrice;
    }

    public double getPreClosePrice() {
        return preClosePrice;
    }

    public void setPreClosePrice(double preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    public void setPreOpenInterest(double preOpenInterest) {
        this.preOpenInterest = preOpenInterest;
    }

    public void setPreDelta(double preDelta) {
        this.preDelta = preDelta;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public void setClosePrice(double closePrice) {
        this.closePrice = closePrice;
    }

    public double getUpperLimitPrice() {
        return upperLimitPrice;
    }

    public void setUpperLimitPrice(double upperLimitPrice) {
        this.upperLimitPrice = upperLimitPrice;
    }

    public double getLowerLimitPrice() {
        return lowerLimitPrice;
    }

    public void setLowerLimitPrice(double lowerLimitPrice) {
        this.lowerLimitPrice = lowerLimitPrice;
    }

    public void setSettlementPrice(double settlementPrice) {
        this.settlementPrice = settlementPrice;
    }
}
