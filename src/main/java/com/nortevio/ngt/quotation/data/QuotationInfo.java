package com.nortevio.ngt.quotation.data;

/** A stock's reference data (topic code_i): shares, profit and trading status. */
public class QuotationInfo {
    /** status 3: not trading (suspended). */
    public static final int STATUS_SUSPENDED = 3;

    public String name;
    public String market;
    public String code;
    /** Total shares. */
    public double totalMoney;
    /** Shares in free float. */
    public double flowMoney;
    public double yearTotalProfit;
    public int status;
    /** The K-line's base value (QuoteManager.getFirstSellMoney); 0 where the topic carries none. */
    public double firstSellMoney;

    public String getMarketCode() {
        return (market == null ? "" : market) + (code == null ? "" : code);
    }

    /** Parses name,totalShares,flowShares,yearProfit,status. */
    public static QuotationInfo parse(String marketCode, String[] values) {
        QuotationInfo info = new QuotationInfo();
        info.market = marketCode.substring(0, 2);
        info.code = marketCode.substring(2);
        info.name = values[0];
        info.totalMoney = Double.parseDouble(values[1]);
        info.flowMoney = Double.parseDouble(values[2]);
        info.yearTotalProfit = Double.parseDouble(values[3]);
        info.status = Integer.parseInt(values[4]);
        if (values.length > 5) {
            info.firstSellMoney = Double.parseDouble(values[5]);
        }
        return info;
    }
}
