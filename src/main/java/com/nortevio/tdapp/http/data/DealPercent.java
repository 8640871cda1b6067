package com.nortevio.tdapp.http.data;

/**
 * One T+D contract's delivery amounts of a day, as TdApi.getDealPercent answers them: the contract's
 * name (e.g. "黄金T+D"), the buy, change and sell amounts and the day (yyyy-MM-dd).
 */
public class DealPercent {
    public String name;
    public Long buy;
    public Long change;
    public Long sell;
    public String date;
}
