/*
 * Maps one K-line bar to a row of an ActiveAndroid table and back to QuoteData. fromQuoteData and
 * updateData both go through copy, toQuoteData does the reverse, and toQuoteDatas applies
 * toQuoteData across a list in order. The trade date is kept as epoch milliseconds, and 0 means no
 * date in both directions. Rows are tied to their KLineInfo through the info column, which copy
 * never sets.
 */
package com.nortevio.stock.chart.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

@Table(name = "tab_hk_kline_data")
public class HKKLineData extends Model {

    /**
     * Row reference that KLineInfo.getHKDatas matches against, so it must be set before saving for
     * the row to be found there.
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
     * Returns null for null input rather than an empty row.
     */
    public static HKKLineData fromQuoteData(QuoteData quoteData) {
        HKKLineData data = null;
        if (quoteData != null) {
            data = new HKKLineData();
            copy(data, quoteData);
        }
        return data;
    }

    public QuoteData toQuoteData() {
        QuoteData data = new QuoteData();
        data.open = open;
        // A stored 0 leaves the QuoteData date unset, so a null date survives a round trip through
        // copy.
        if (tradeDate != 0) {
            data.tradeDate = new DateTime(tradeDate);
        }
        data.high = high;
        data.low = low;
        data.close = close;
        data.hfqClose = hfqClose;
        data.status = status;
        data.avg = avg;
        data.volume = volume;
        data.fqType = fqType;
        data.bs = bs;
        return data;
    }

    /**
     * Null in gives null out, and an empty list gives an empty list.
     */
    public static ArrayList<QuoteData> toQuoteDatas(List<HKKLineData> datas) {
        ArrayList<QuoteData> quoteDatas = null;
        if (datas != null) {
            quoteDatas = new ArrayList<>();
            for (HKKLineData data : datas) {
                quoteDatas.add(data.toQuoteData());
            }
        }
        return quoteDatas;
    }

    public void updateData(QuoteData quoteData) {
        if (quoteData == null) return;
        // Overwrites every column except info, in memory only; nothing is saved here.
        copy(this, quoteData);
    }

    private static void copy(HKKLineData data, QuoteData quoteData) {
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
        data.volume = quoteData.volume;
        data.fqType = quoteData.fqType;
        data.bs = quoteData.bs;
    }
}
