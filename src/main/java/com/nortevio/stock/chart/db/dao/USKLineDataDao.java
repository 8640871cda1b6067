/*
 * Reads and writes USKLineData rows through ActiveAndroid queries keyed by the owning KLineInfo
 * id, fq type and trade date. Writes go through save, which always inserts, or saveOrUpdate, which
 * tries update and falls back to save. Lookups, counts and deletes begin with applyFqType, which
 * filters on fq type only for values above 0.
 */
package com.nortevio.stock.chart.db.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.db.model.USKLineData;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.List;

public class USKLineDataDao {

    public USKLineDataDao() {
    }

    public USKLineData save(QuoteData quoteData, KLineInfo info) {
        if (quoteData != null) {
            USKLineData oldData = USKLineData.fromQuoteData(quoteData);
            oldData.info = info;
            oldData.save();
            return oldData;
        } else {
            return null;
        }
    }

    /**
     * Filters on quoteData.fqType directly rather than through applyFqType, so 0 is matched
     * exactly here. A missing tradeDate returns null without a query.
     */
    public USKLineData update(QuoteData quoteData, KLineInfo info) {
        if (quoteData == null || quoteData.tradeDate == null) {
            return null;
        }
        USKLineData oldData = new Select().from(USKLineData.class).where("_fq_type=?", quoteData.fqType)
                .and("_info=?", info.getId()).and("_trade_date=?", quoteData.tradeDate.getMillis()).executeSingle();
        if (oldData != null) {
            oldData.updateData(quoteData);
            oldData.save();
        }
        return oldData;
    }

    /**
     * With no tradeDate, update returns null and save inserts a fresh row, so such entries are
     * never merged.
     */
    public USKLineData saveOrUpdate(QuoteData quoteData, KLineInfo info) {
        USKLineData oldData = update(quoteData, info);
        if (oldData == null) {
            oldData = save(quoteData, info);
        }
        return oldData;
    }

    public void deleteByInfo(long infoId, int fqType) {
        applyFqType(new Delete().from(USKLineData.class), fqType).and("_info=?", infoId).execute();
    }

    public List<USKLineData> findAllByInfo(long infoId, int fqType) {
        return applyFqType(new Select().from(USKLineData.class), fqType).and("_info=?", infoId).execute();
    }

    public USKLineData findByInfoAndTime(long infoId, long tradeDate, int fqType) {
        return applyFqType(new Select().from(USKLineData.class), fqType)
                .and("_info=?", infoId).and("_trade_date=?", tradeDate).executeSingle();
    }

    public USKLineData findLatest(long infoId, int fqType) {
        return applyFqType(new Select().from(USKLineData.class), fqType)
                .and("_info=?", infoId).orderBy("_trade_date desc").executeSingle();
    }

    public int countByInfo(long infoId, int fqType) {
        return applyFqType(new Select().from(USKLineData.class), fqType)
                .and("_info=?", infoId).count();
    }

    /**
     * Sorts this info's rows by trade date ascending and keeps the first, giving the oldest bar or
     * null.
     */
    public USKLineData findFirst(Long id,int fqType) {
        return applyFqType(new Select().from(USKLineData.class), fqType)
                .and("_info=?", id).orderBy("_trade_date asc").executeSingle();
    }

    public void deleteByFqType(int fqType) {
        applyFqType(new Delete().from(USKLineData.class), fqType).execute();
    }

    /**
     * For example, 3 gives where _fq_type=3, while 0 or -1 gives where 1=1. That matches every fq
     * type but gives the callers' .and(...) steps a WHERE clause to extend.
     */
    private From applyFqType(From from, int fqType){
        if (fqType > 0){
            return from.where("_fq_type=?",fqType);
        }else {
            return from.where("1=1");
        }
    }
}
