/*
 * Keeps one K-line bar as a row of an ActiveAndroid table and converts it to and from QuoteData.
 * fromQuoteData and updateData both call copy, toQuoteData undoes it, and toQuoteDatas converts a
 * list element by element in the same order. The trade date is saved as epoch milliseconds, and 0
 * marks a missing date both ways. The info column connects the row to its KLineInfo, and copy
 * leaves it alone.
 */
package com.nortevio.stock.chart.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

@Table(name = "tab_us_kline_data")
public class USKLineData extends Model {

    /**
     * KLineInfo.getUSDatas looks rows up through this reference, so it has to be set before the
     * row is saved.
     */
    @Column(name = "_info")
    public KLineInfo info;

    @Column(name = "_open")
    public float open;

    @Column(name = "_trade_date")
    public long tradeDate;

    @Column(name = "_high")
    public float high;

    @Column(name = "_low")
    public float low;

    @Column(name = "_hfq_close")
    public float hfqClose;

    @Column(name = "_close")
    public float close;

    @Column(name = "_status")
    public boolean status;

    @Column(name = "_avg")
    public float avg;

    @Column(name = "_volume")
    public double volume;

    @Column(name = "_fq_type")
    public int fqType;

    @Column(name = "_bs")
    public String bs;

    /**
     * Gives null for null input instead of an empty row.
     */
    public static USKLineData fromQuoteData(QuoteData quoteData) {
        USKLineData data = null;
        if (quoteData != null) {
            data = new USKLineData();
            copy(data, quoteData);
        }
        return data;
    }

    public QuoteData toQuoteData() {
        QuoteData data = new QuoteData();
        data.open = open;
        // A zero value leaves the QuoteData date unset, the inverse of copy storing 0 for a null
        // date.
        if (tradeDate != 0) {
            data.tradeDate = new DateTime(tradeDate);
        }
        data.high = high;
        data.low = low;
        data.close = close;
        data.hfqClose = hfqClose;
        data.status = status;
        data.avg = avg;
        data.fqType = fqType;
        data.volume = volume;
        data.bs = bs;
        return data;
    }

    /**
     * Null maps to null and an empty list to an empty list.
     */
    public static ArrayList<QuoteData> toQuoteDatas(List<USKLineData> datas) {
        ArrayList<QuoteData> quoteDatas = null;
        if (datas != null) {
            quoteDatas = new ArrayList<>();
            for (USKLineData data : datas) {
                quoteDatas.add(data.toQuoteData());
            }
        }
        return quoteDatas;
    }

    public void updateData(QuoteData quoteData) {
        if (quoteData == null) return;
        // Rewrites every column except info on this instance; the row is not saved here.
        copy(this, quoteData);
    }

    private static void copy(USKLineData data, QuoteData quoteData) {
        data.open = quoteData.open;
        if (quoteData.tradeDate != null) {
            data.tradeDate = quoteData.tradeDate.getMillis();
        } else {
            data.tradeDate = 0;
        }
        data.high = quoteData.high;
        data.low = quoteData.low;
        data.hfqClose = quoteData.hfqClose;
        data.close = quoteData.close;
        data.status = quoteData.status;
        data.avg = quoteData.avg;
        data.fqType = quoteData.fqType;
        data.volume = quoteData.volume;
        data.bs = quoteData.bs;
    }
}
