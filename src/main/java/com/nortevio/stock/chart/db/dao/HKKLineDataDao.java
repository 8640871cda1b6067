/*
 * Reads and writes HKKLineData rows through ActiveAndroid queries keyed by the owning KLineInfo
 * id, fq type and trade date. saveOrUpdate tries update first and falls back to save, which always
 * inserts. The other queries start from applyFqType, which adds an _fq_type filter only for values
 * above 0, so 0 or a negative value matches rows of every fq type.
 */
package com.nortevio.stock.chart.db.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nortevio.stock.chart.db.model.HKKLineData;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.List;

public class HKKLineDataDao {

    public HKKLineDataDao() {
    }

    public HKKLineData save(QuoteData quoteData, KLineInfo info) {
        if (quoteData != null) {
            HKKLineData oldData = HKKLineData.fromQuoteData(quoteData);
            oldData.info = info;
            oldData.save();
            return oldData;
        } else {
            return null;
        }
    }

    /**
     * Filters on quoteData.fqType directly, not through applyFqType, so a value of 0 is matched
     * exactly here. It returns null without querying when tradeDate is missing, and null when no
     * row matches.
     */
    public HKKLineData update(QuoteData quoteData, KLineInfo info) {
        if (quoteData == null || quoteData.tradeDate == null) {
            return null;
        }
        HKKLineData oldData = new Select().from(HKKLineData.class).where("_fq_type=?", quoteData.fqType)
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
    public HKKLineData saveOrUpdate(QuoteData quoteData, KLineInfo info) {
        HKKLineData oldData = update(quoteData, info);
        if (oldData == null) {
            oldData = save(quoteData, info);
        }
        return oldData;
    }

    public void deleteByInfo(long infoId, int fqType) {
        applyFqType(new Delete().from(HKKLineData.class), fqType).and("_info=?", infoId).execute();
    }

    public List<HKKLineData> findAllByInfo(long infoId, int fqType) {
         return applyFqType(new Select().from(HKKLineData.class), fqType).and("_info=?", infoId).execute();
    }

    public HKKLineData findByInfoAndTime(long infoId, long tradeDate, int fqType) {
        return applyFqType(new Select().from(HKKLineData.class), fqType)
                .and("_info=?", infoId).and("_trade_date=?", tradeDate).executeSingle();
    }

    /**
     * Sorts this info's rows by trade date descending and keeps the first, giving the newest bar
     * or null.
     */
    public HKKLineData findLatest(long infoId, int fqType) {
        return applyFqType(new Select().from(HKKLineData.class), fqType)
                .and("_info=?", infoId).orderBy("_trade_date desc").executeSingle();
    }

    public int countByInfo(long infoId, int fqType) {
        return applyFqType(new Select().from(HKKLineData.class), fqType)
                .and("_info=?", infoId).count();
    }

    public HKKLineData findFirst(Long id,int fqType) {
        return applyFqType(new Select().from(HKKLineData.class), fqType)
                .and("_info=?", id).orderBy("_trade_date asc").executeSingle();
    }

    public void deleteByFqType(int fqType) {
        applyFqType(new Delete().from(HKKLineData.class), fqType).execute();
    }

    /**
     * For example, 2 gives where _fq_type=2, while 0 or -1 gives where 1=1. That matches every row
     * but still opens a WHERE clause for the callers' .and(...) steps to extend.
     */
    private From applyFqType(From from, int fqType){
        if (fqType > 0) {
            return from.where("_fq_type=?", fqType);
        } else {
            return from.where("1=1");
        }
    }

}
