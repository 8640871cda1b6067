/*
 * Stores chart bars as KLineData rows linked through the "_info" column to a KLineInfo, and reads
 * them back by info id. Writes go through saveOrUpadate. It first looks for a row with the same
 * info id and trade-date millis and overwrites it, and inserts a new row only when none is found.
 * This keeps one row per info and trade date. Reads filter by info id and use trade-date or
 * update-time ordering with executeSingle to pick a single row.
 */
package com.nortevio.chart.db.activeandroid.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nortevio.chart.db.activeandroid.model.KLineData;
import com.nortevio.chart.db.activeandroid.model.KLineInfo;
import com.nortevio.chart.model.QuoteData;

import java.util.List;

public class KLineDataDao {
    public KLineData save(QuoteData quoteData, KLineInfo info) {
        if (quoteData != null) {
            KLineData data = KLineData.fromQuoteData(quoteData);
            data.info = info;
            data.save();
            return data;
        }
        return null;
    }

    public KLineData update(QuoteData quoteData, KLineInfo info) {
        // The lookup key is the info's row id plus the bar's trade date in epoch millis, the same
        // value KLineData.copy writes to "_trade_date".
        KLineData data = getByFkAndTime(info.getId(), quoteData.tradeDate.getMillis());
        if (data != null) {
            data.updateData(quoteData);
            data.save();
        }
        return data;
    }

    public KLineData saveOrUpadate(QuoteData quoteData, KLineInfo info) {
        KLineData data = update(quoteData, info);
        if (data == null) {
            data = save(quoteData, info);
        }
        return data;
    }


    public void deleteByFk(long infoId) {
        // Removes only the bar rows whose "_info" column equals infoId.
        new Delete().from(KLineData.class).where("_info=?", infoId).execute();
    }

    public List<KLineData> getByFk(long infoId) {
        return new Select().from(KLineData.class).where("_info=?", infoId).execute();
    }

    /**
     * 查找 KLineData 按照 KLineInfo & TradeDate
     */
    public KLineData getByFkAndTime(long infoId, long tradeDate) {
        return new Select().from(KLineData.class).where("_info=?", infoId).and("_trade_date=?", tradeDate).executeSingle();
    }

    /**
     * 查找 KLineData 按照 tradeDate 降序排序
     */
    public KLineData findLastDataOrderByTradeDate(long infoId) {
        // Descending order with executeSingle returns the bar with the latest trade date, or null
        // when the info has no rows.
        return new Select().from(KLineData.class).where("_info=?", infoId).orderBy("_trade_date desc").executeSingle();
    }

    public KLineData findLastDataOrderByUpdateTime(long infoId) {
        return new Select().from(KLineData.class).where("_info=?", infoId).orderBy("_update_time desc").executeSingle();
    }

    public int getCount(long infoId) {
        return new Select().from(KLineData.class).where("_info=?", infoId).count();
    }

    public KLineData findFirstDataOrderByTradeDate(Long infoId) {
        return new Select().from(KLineData.class).where("_info=?", infoId).orderBy("_trade_date asc").executeSingle();
    }
}
