package com.nortevio.ngt.quotation.data;

/**
 * A stock's static details: total and tradable shares (totalMoney, flowMoney), yearly profit and
 * its listing status (3: not trading).
 */
public class QuotationInfo {
    public double totalMoney;
    public double flowMoney;
    public double yearTotalProfit;
    public int status;
}
