/*
 * Process-wide ActiveAndroid store for chart bars. Each category and line type has one KLineInfo
 * row, found through KLineInfoDao. Its bars are KLineData rows linked to that info's id through
 * KLineDataDao. Each write runs in one database transaction. Reads return null or 0 when no info
 * row exists, and writes and bar reads log their elapsed time.
 */
package com.nortevio.chart.db.activeandroid;

import com.activeandroid.ActiveAndroid;
import com.nortevio.chart.db.activeandroid.dao.KLineDataDao;
import com.nortevio.chart.db.activeandroid.dao.KLineInfoDao;
import com.nortevio.chart.db.activeandroid.model.KLineData;
import com.nortevio.chart.db.activeandroid.model.KLineInfo;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.logutil.YtxLog;

import java.util.List;

public class KLineDataHelper {
    private static final String TAG = "DBKLineDataHelper";

    /**
     * volatile lets the double-checked getInstance publish a fully built helper to other threads.
     */
    private static volatile KLineDataHelper instance;
    private KLineInfoDao klineInfoDao = new KLineInfoDao();
    private KLineDataDao kLineDataDao = new KLineDataDao();

    public static KLineDataHelper getInstance() {
        if (instance == null) {
            synchronized (KLineDataHelper.class) {
                if (instance == null) {
                    instance = new KLineDataHelper();
                }
            }
        }
        return instance;
    }

    private KLineDataHelper() {
    }

    public int count(String categoryId, LineType lineType) {
        KLineInfo kLineInfo = klineInfoDao.getInfo(categoryId, lineType);
        if (kLineInfo != null) {
            // Counts bar rows linked to the pair's info id; 0 when no info row exists.
            return kLineDataDao.getCount(kLineInfo.getId());
        }
        return 0;
    }

    private String getKey(String category, LineType lineType) {
        return category + ":" + lineType.value;
    }

    public void saveOrUpdate(QuoteDataList quoteData, String categoryId, LineType lineType) {
        // A null list is skipped, leaving stored data as it was.
        if (quoteData != null) {
            long start = System.currentTimeMillis();

            // 开启事务
            ActiveAndroid.beginTransaction();
            // The delete, info save and bar saves commit together. If any step throws,
            // endTransaction in finally runs without the success mark, SQLite rolls everything
            // back, and the old rows stay.
            try {
                // 首先删除数据
                delete(categoryId, lineType);

                // 保存info
                KLineInfo kLineInfo = klineInfoDao.saveOrUpdate(quoteData.info, categoryId, lineType);

                // 保存历史数据
                for (QuoteData data : quoteData.data) {
                    kLineDataDao.save(data, kLineInfo);
                }

                // 成功
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                // 结束事务
                ActiveAndroid.endTransaction();
            }

            long end = System.currentTimeMillis();
            YtxLog.debugWithTag(TAG, "=====saveOrUpdate, size: " + quoteData.data.size() + ", usetime:" + (end - start));
        }
    }

    public void add(List<QuoteData> quoteDatas, String category, LineType lineType) {
        long start = System.currentTimeMillis();
        try {
            // 开启事务
            ActiveAndroid.beginTransaction();

            // 获取info
            KLineInfo kLineInfo = klineInfoDao.getInfo(category, lineType);

            // 保存历史数据
            for (QuoteData quoteData : quoteDatas) {
                // Bars are saved or updated against the info row already stored for the pair, so
                // the page merges into existing data instead of replacing it.
                kLineDataDao.saveOrUpadate(quoteData, kLineInfo);
            }

            // 成功
            ActiveAndroid.setTransactionSuccessful();

        } finally {
            // 结束事务
            ActiveAndroid.endTransaction();
        }

        long end = System.currentTimeMillis();
        YtxLog.debugWithTag(TAG, "=====add, size: " + quoteDatas.size() + ", lineType; " + lineType+ ", usetime:" + (end - start));
    }

    private void delete(String category, LineType lineType) {
        KLineInfo kLineInfo = klineInfoDao.getInfo(category, lineType);
        if (kLineInfo != null) {
            // Only bar rows are removed here; the info row stays and is then updated by
            // saveOrUpdate.
            kLineDataDao.deleteByFk(kLineInfo.getId());
        }
    }

    public QuoteDataList getKlineData(String categoryId, LineType lineType) {
        long start = System.currentTimeMillis();

        KLineInfo kLineInfo = klineInfoDao.getInfo(categoryId, lineType);
        QuoteDataList quoteListData = null;
        // No info row means nothing was saved for the pair, and the result is null, not an empty
        // list.
        if (kLineInfo != null) {
            quoteListData = new QuoteDataList();
            quoteListData.info = kLineInfo.toCategoryInfo();
            quoteListData.data = KLineData.toQuoteDatas(kLineInfo.getDatas());
        }

        long end = System.currentTimeMillis();
        YtxLog.debugWithTag(TAG, "=====getKlineData, size: " + (quoteListData == null ? 0 : quoteListData.data.size()) + ", usetime:" + (end - start));
        return quoteListData;
    }

    public QuoteData getLastedData(String category, LineType lineType) {
        KLineInfo kLineInfo = klineInfoDao.getInfo(category, lineType);
        if (kLineInfo != null) {
            // Asks the DAO for the last bar by trade date; null when the pair has no info row or
            // no bars.
            KLineData kLineData = kLineDataDao.findLastDataOrderByTradeDate(kLineInfo.getId());
            if (kLineData != null) {
                return kLineData.toQuoteData();
            }
        }
        return null;
    }

    public void updateInfo(String category, LineType lineType, CategoryInfo categoryInfo) {
        // Changes only the info row; bar rows are untouched.
        klineInfoDao.update(categoryInfo, category, lineType);
    }
}
