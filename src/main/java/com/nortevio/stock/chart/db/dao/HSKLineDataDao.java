/*
 * Reads and writes HSKLineData rows through ActiveAndroid queries keyed by the owning KLineInfo
 * id, fq type and trade date. saveOrUpdate tries update first and falls back to save, which always
 * inserts. replaceOverlapping removes the newest stored row ahead of a merge. Most queries start
 * from applyFqType, which here filters on any fq value of 0 or more and matches every fq type only
 * for negative values.
 */
package com.nortevio.stock.chart.db.dao;

import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nortevio.stock.chart.db.model.HSKLineData;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.List;

public class HSKLineDataDao {
    public static final String TAG = "HSKLineDataDao";

    public HSKLineData save(QuoteData quoteData, KLineInfo info) {
        if (quoteData != null) {
            HSKLineData oldData = HSKLineData.fromQuoteData(quoteData);
            oldData.info = info;
            oldData.save();
            return oldData;
        } else {
            return null;
        }
    }

    /**
     * Filters on quoteData.fqType directly, not through applyFqType. It returns null without
     * querying when tradeDate is missing, and null when no row matches.
     */
    public HSKLineData update(QuoteData quoteData, KLineInfo info) {
        if (quoteData == null || quoteData.tradeDate == null) {
            return null;
        }
        HSKLineData oldData = new Select().from(HSKLineData.class).where("_fq_type=?", quoteData.fqType)
                .and("_info=?", info.getId()).and("_trade_date=?", quoteData.tradeDate.getMillis()).executeSingle();
        if (oldData != null) {
            oldData.updateData(quoteData);
            oldData.save();
        }
        return oldData;
    }

    /**
     * An entry without tradeDate skips the lookup and is inserted, so repeating it adds another
     * row each time.
     */
    public HSKLineData saveOrUpdate(QuoteData quoteData, KLineInfo info) {
        HSKLineData oldData = update(quoteData, info);
        if (oldData == null) {
            oldData = save(quoteData, info);
        }
        return oldData;
    }

    /**
     * A null or empty list returns early and deletes nothing. Otherwise only the single row
     * carrying the newest trade date for this info and fq value is deleted, and older rows stay.
     */
    public void replaceOverlapping(KLineInfo info, FQType fqType, List<QuoteData> datas) {
        if (datas == null || datas.isEmpty()) return;
        HSKLineData lastData = findLatest(info.getId(), fqType.getValue());
        if (lastData != null) {
            applyFqType(new Delete().from(HSKLineData.class), fqType.getValue())
                    .and("_info=?", info.getId()).and("_trade_date=?", lastData.tradeDate)
                    .execute();
        }
    }

    public void deleteByInfo(long infoId, int fqType) {
        applyFqType(new Delete().from(HSKLineData.class), fqType).and("_info=?", infoId).execute();
    }

    public List<HSKLineData> findAllByInfo(long infoId, int fqType) {
        return applyFqType(new Select().from(HSKLineData.class), fqType).and("_info=?", infoId).execute();
    }

    public HSKLineData findByInfoAndTime(long infoId, long tradeDate, int fqType) {
        Log.d(TAG, "getByFkAndTime,fqType:" + fqType);
        return applyFqType(new Select().from(HSKLineData.class),fqType)
                .and("_info=?", infoId)
                .and("_trade_date=?", tradeDate).executeSingle();
    }

    public HSKLineData findLatest(long infoId, int fqType) {
        return applyFqType(new Select().from(HSKLineData.class), fqType)
                .and("_info=?", infoId).orderBy("_trade_date desc").executeSingle();
    }

    public int countByInfo(long infoId, int fqType) {
        return applyFqType(new Select().from(HSKLineData.class), fqType)
                .and("_info=?", infoId).count();
    }

    public HSKLineData findFirst(Long id,int fqType) {
        return applyFqType(new Select().from(HSKLineData.class), fqType)
                .and("_info=?", id).orderBy("_trade_date asc").executeSingle();
    }

    public void deleteByFqType(int fqType) {
        applyFqType(new Delete().from(HSKLineData.class), fqType).execute();
    }

    /**
     * Unlike the HK and US DAOs, 0 filters here: 0 gives where _fq_type=0, and only negative
     * values such as -1 give where 1=1. That matches every fq type but still opens a WHERE clause
     * for the callers' .and(...) steps to extend.
     */
    private From applyFqType(From from, int fqType){
        if (fqType > -1) {
            return from.where("_fq_type=?", fqType);
        } else {
            return from.where("1=1");
        }
    }

}
