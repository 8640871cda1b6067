/*
 * Holds one bar of quote data in public mutable fields: prices, average, volume, amount and
 * change. gson() builds a Gson that reads and writes the Joda DateTime fields through
 * DateTimeTypeAdapter. JSON key "time" fills tradeDate and "average" fills avg. copy() makes a
 * shallow field-by-field duplicate. copyInit() clears status and zeroes volume and amount on the
 * instance it is called on.
 */
package com.nortevio.chart.model;

import com.nortevio.chart.gson.DateTimeTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class QuoteData implements Cloneable{

    @SerializedName("time")
    public DateTime tradeDate;
    public DateTime tradingDay;
    public float amount;        // 成交额
    public float open;
    public String percent;      // 涨跌幅
    public float updrop;        // 涨跌额
    public float high;
    public float low;
    public float close;
    @SerializedName("average")
    public float avg;
    /**
     * Defaults to true for new and deserialized instances; only copyInit sets it to false.
     */
    public boolean status = true;
    public float volume;
    public boolean crossTradeDate;  // 是否跨交易日数据
    public boolean quotePrice;

    /**
     * The class implements Cloneable, so Object.clone succeeds here. DateTime and String fields
     * end up shared between the two objects, which is harmless because both types are immutable.
     */
    public QuoteData copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            return internalCopy();
        }
    }

    public void copyInit() {
        status = false;
        volume = 0f;
        amount = 0f;
    }

    /**
     * Fallback copy that must name every field. A field added to the class but not added here is
     * left at its default in the copy.
     */
    public QuoteData internalCopy() {
        QuoteData dst = new QuoteData();
        dst.status = status;
        dst.tradeDate = tradeDate;
        dst.tradingDay = tradingDay;
        dst.amount = amount;
        dst.open = open;
        dst.percent = percent;
        dst.updrop = updrop;
        dst.high = high;
        dst.low = low;
        dst.close = close;
        dst.avg = avg;
        dst.volume = volume;
        dst.crossTradeDate = crossTradeDate;
        dst.quotePrice = quotePrice;
        return dst;
    }

    @Override
    protected QuoteData clone() throws CloneNotSupportedException {
        return (QuoteData) super.clone();
    }

    /**
     * A new Gson instance is built on every call.
     */
    public static Gson gson() {
        return new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter()).create();
    }
}
