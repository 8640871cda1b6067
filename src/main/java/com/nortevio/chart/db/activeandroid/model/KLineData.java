/*
 * Maps one chart bar to a row of "tab_kline_data" and converts between that row and QuoteData.
 * fromQuoteData and updateData both go through copy, and toQuoteData and toQuoteDatas convert the
 * other way. The trade date is stored as epoch millis, and 0 stands for a missing date in both
 * directions.
 */
package com.nortevio.chart.db.activeandroid.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

@Table(name = "tab_kline_data")
public class KLineData extends Model {

    /**
     * ActiveAndroid stores a Model-typed column as the referenced row's id, which is why the DAOs
     * filter "_info=?" with a plain long.
     */
    @Column(name = "_info")
    public KLineInfo info;

    @Column(name = "_open")
    public float open;

    @Column(name = "_percent")
    public String percent;

    @Column(name = "_trade_date")
    public long tradeDate;

    @Column(name = "_up_drop")
    public float upDrop;

    @Column(name = "_high")
    public float high;

    @Column(name = "_low")
    public float low;

    @Column(name = "_close")
    public float close;

    @Column(name = "_status")
    public boolean status;

    @Column(name = "_avg")
    public float avg;

    @Column(name = "_volume")
    public float volume;

    @Column(name = "_cross_trade_date")
    public boolean crossTradeDate;

    public KLineData() {
        super();
    }

    public static KLineData fromQuoteData(QuoteData quoteData) {
        if (quoteData != null) {
            KLineData data = new KLineData();
            copy(data, quoteData);
            return data;
        }
        return null;
    }

    public QuoteData toQuoteData() {
        QuoteData quoteData = new QuoteData();
        quoteData.open = this.open;
        quoteData.percent = this.percent;
        // A stored 0 leaves the QuoteData's tradeDate at its default instead of building a
        // DateTime at the epoch, so a bar dated exactly at millis 0 reads back as having no date.
        if (this.tradeDate != 0) {
            quoteData.tradeDate = new DateTime(this.tradeDate);
        }

        quoteData.updrop = this.upDrop;
        quoteData.high = this.high;
        quoteData.low = this.low;
        quoteData.close = this.close;

        quoteData.status = this.status;
        quoteData.avg = this.avg;
        quoteData.volume = this.volume;
        quoteData.crossTradeDate = this.crossTradeDate;
        return quoteData;
    }

    public static ArrayList<QuoteData> toQuoteDatas(List<KLineData> list) {
        if (list != null) {
            ArrayList<QuoteData> datas = new ArrayList<>();
            for (KLineData data : list) {
                datas.add(data.toQuoteData());
            }
            return datas;
        }
        // A null list gives null, while an empty list gives an empty ArrayList.
        return null;
    }

    public void updateData(QuoteData quoteData) {
        if (quoteData == null) {
            return;
        }
        copy(this, quoteData);
    }

    private static void copy(KLineData data, QuoteData quoteData) {
        data.open = quoteData.open;
        data.percent = quoteData.percent;
        // A null trade date is written as 0, the value toQuoteData checks for.
        if (quoteData.tradeDate != null) {
            data.tradeDate = quoteData.tradeDate.getMillis();
        } else {
            data.tradeDate = 0;
        }
        data.upDrop = quoteData.updrop;
        data.high = quoteData.high;
        data.low = quoteData.low;
        data.close = quoteData.close;
        data.status = quoteData.status;
        data.avg = quoteData.avg;
        data.volume = quoteData.volume;
        data.crossTradeDate = quoteData.crossTradeDate;
    }

}
