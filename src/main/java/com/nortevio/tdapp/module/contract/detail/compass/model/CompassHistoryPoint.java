/*
 * Gson model of one compass history point: trade time, holding days, signal code, profit and
 * price, each read from a capitalized JSON key.
 */
package com.nortevio.tdapp.module.contract.detail.compass.model;

import com.google.gson.annotations.SerializedName;

public class CompassHistoryPoint {
    public final static String TAG_ALL_HISTORY = "0";
    public final static String TAG_RECENT_HISTORY = "1";
    public final static String TAG_LAST_HISTORY = "2";

    @SerializedName("TradeTime")
    public long tradeTime;
    @SerializedName("HoldDays")
    public int holdDays;
    @SerializedName("Signals")
    public int signals;
    @SerializedName("Profit")
    public double profit;
    @SerializedName("Price")
    public double price;
    public float profitPercent;
}
