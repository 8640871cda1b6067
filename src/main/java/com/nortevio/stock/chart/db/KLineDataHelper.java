/*
 * Routes chart bar storage for a category and line type to one of three per-market tables. Most
 * public calls first look up the KLineInfo row for the category and line type through
 * KLineInfoDao2. They then switch on its type to pick the HS, HK or US DAO, passing the info id
 * and the FQType value to filter rows. saveOrUpdate replaces a stored list inside one transaction,
 * while addQuoteData merges rows one by one by trade date; both skip entries flagged quotePrice.
 * Reads return null or 0 when no info row exists, and one shared instance is reached through
 * getInstance.
 */
package com.nortevio.stock.chart.db;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.nortevio.stock.chart.db.dao.HKKLineDataDao;
import com.nortevio.stock.chart.db.dao.HSKLineDataDao;
import com.nortevio.stock.chart.db.dao.KLineInfoDao2;
import com.nortevio.stock.chart.db.dao.USKLineDataDao;
import com.nortevio.stock.chart.db.model.HKKLineData;
import com.nortevio.stock.chart.db.model.HSKLineData;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.db.model.USKLineData;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;

import java.util.List;

public class KLineDataHelper {
    private final static String TAG = "DBKLineDataHelper";

    /**
     * Set once by getInstance. It is volatile so that, under double-checked locking, a thread that
     * sees it non-null also sees the finished object.
     */
    private static volatile KLineDataHelper instance;

    /**
     * The DAOs shown keep no instance state, so one of each serves every call made on the shared
     * helper.
     */
    private KLineInfoDao2 kLineInfoDao = new KLineInfoDao2();
    private HSKLineDataDao hsKLineDataDao = new HSKLineDataDao();
    private HKKLineDataDao hkKLineDataDao = new HKKLineDataDao();
    private USKLineDataDao usKLineDataDao = new USKLineDataDao();

    /**
     * The outer check skips locking once the instance is set. The inner check stops two threads
     * that both saw null from each building a helper.
     */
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

    /**
     * 获取已存档的k线数量
     */
    public int countKLines(String categoryId, LineType lineType, FQType fqType) {
        // Returns 0 when no info row exists or its type is none of the three markets. Otherwise it
        // counts that market's rows for the info id and fq value, and how a value of 0 or below
        // filters depends on the DAO's applyFqType.
        KLineInfo info = kLineInfoDao.findByCategory(categoryId, lineType);
        if (info != null) {
            switch (info.type) {
                case CategoryInfo.HS_TYPE:
                    return hsKLineDataDao.countByInfo(info.getId(), fqType.getValue());
                case CategoryInfo.HK_TYPE:
                    return hkKLineDataDao.countByInfo(info.getId(), fqType.getValue());
                case CategoryInfo.US_TYPE:
                    return usKLineDataDao.countByInfo(info.getId(), fqType.getValue());
            }
        }
        return 0;
    }

    /**
     * A null list does nothing. There is no catch here: an exception skips
     * setTransactionSuccessful, endTransaction in finally rolls everything back, and the exception
     * reaches the caller.
     */
    public void saveOrUpdate(QuoteDataList quoteDataList, String categoryId, LineType lineType, FQType fqType) {
        if (quoteDataList != null) {
            long start = System.currentTimeMillis();
            ActiveAndroid.beginTransaction();
            try {
                // Clears the stored bars of this fqType first, so the new list fully replaces
                // them. The delete runs inside the transaction, so a failure below brings those
                // rows back.
                delete(categoryId, lineType, fqType);
                // Updates the existing info row from quoteDataList.info or inserts one; its type
                // then picks the table for the bars.
                KLineInfo info = kLineInfoDao.saveOrUpdate(quoteDataList.info, categoryId, lineType);
                switch (info.type) {
                    case CategoryInfo.HS_TYPE:
                        for (QuoteData data : quoteDataList.data) {
                            // Entries flagged quotePrice are not stored, and every other entry is
                            // inserted as a new row with no lookup by trade date.
                            if (!data.quotePrice) {
                                hsKLineDataDao.save(data, info);
                            }
                        }
                        break;
                    case CategoryInfo.HK_TYPE:
                        for (QuoteData data : quoteDataList.data) {
                            if (!data.quotePrice) {
                                hkKLineDataDao.save(data, info);
                            }
                        }
                        break;
                    case CategoryInfo.US_TYPE:
                        for (QuoteData data : quoteDataList.data) {
                            if (!data.quotePrice) {
                                usKLineDataDao.save(data, info);
                            }
                        }
                        break;
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            long end = System.currentTimeMillis();
            Log.d(TAG, "=====saveOrUpdate, size: " + quoteDataList.data.size() + ", usetime:" + (end - start) + ", fqType:" + fqType);
        }
    }

    /**
     * 添加历史数据
     */
    public void addQuoteData(List<QuoteData> quoteDatas, String categoryId, LineType lineType, FQType fqType, QueryType queryType) {
        // Merges quoteDatas into the stored bars without clearing them: each entry not flagged
        // quotePrice updates the row with the same fq type, info and trade date, or is inserted.
        // Unlike saveOrUpdate, exceptions are caught and only logged, so the caller sees no error.
        long start = System.currentTimeMillis();
        try {
            ActiveAndroid.beginTransaction();
            KLineInfo info = kLineInfoDao.findByCategory(categoryId, lineType);
            // With no info row, info is null and this read throws; the catch logs it and
            // endTransaction runs without success, so nothing is written.
            switch (info.type) {
                case CategoryInfo.HS_TYPE:
                    // Only HS data on FUTURE queries with k1M or k1w lines first loses its newest
                    // stored bar. The upserts below match exact trade dates only, so a stored bar
                    // whose date no incoming entry has would otherwise remain.
                    if (queryType == QueryType.FUTURE && (lineType == LineType.k1M || lineType == LineType.k1w)) {
                        hsKLineDataDao.replaceOverlapping(info, fqType, quoteDatas);
                    }
                    for (QuoteData data : quoteDatas) {
                        if (!data.quotePrice) {
                            hsKLineDataDao.saveOrUpdate(data, info);
                        }
                    }
                    break;
                case CategoryInfo.HK_TYPE:
                    for (QuoteData data : quoteDatas) {
                        if (!data.quotePrice) {
                            hkKLineDataDao.saveOrUpdate(data, info);
                        }
                    }
                    break;
                case CategoryInfo.US_TYPE:
                    for (QuoteData data : quoteDatas) {
                        if (!data.quotePrice) {
                            usKLineDataDao.saveOrUpdate(data, info);
                        }
                    }
                    break;
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            // setTransactionSuccessful was skipped, so every write made in this call is undone.
            Log.d("ABC", "e:" + e.getMessage() + "  ====fq_type:" + fqType);
        } finally {
            ActiveAndroid.endTransaction();
        }
        long end = System.currentTimeMillis();
        Log.d(TAG, "=====add, size: " + quoteDatas.size() + ", lineType; " + lineType + ", usetime:" + (end - start) + ", fqType:" + fqType);
    }

    /**
     * Deletes this info's bars for one fq value and keeps the info row itself; does nothing when
     * no info row exists.
     */
    private void delete(String categoryId, LineType lineType, FQType fqType) {
        KLineInfo info = kLineInfoDao.findByCategory(categoryId, lineType);
        if (info != null) {
            switch (info.type) {
                case CategoryInfo.HS_TYPE:
                    hsKLineDataDao.deleteByInfo(info.getId(), fqType.getValue());
                    break;
                case CategoryInfo.HK_TYPE:
                    hkKLineDataDao.deleteByInfo(info.getId(), fqType.getValue());
                    break;
                case CategoryInfo.US_TYPE:
                    usKLineDataDao.deleteByInfo(info.getId(), fqType.getValue());
                    break;
            }
        }
    }

    /**
     * Returns null when no info row exists. Otherwise the list takes its info from the row and its
     * bars from that info's stored rows for this fq value, converted back to QuoteData.
     */
    public QuoteDataList getKlineData(String categoryId, LineType lineType, FQType fqType) {
        long start = System.currentTimeMillis();
        KLineInfo info = kLineInfoDao.findByCategory(categoryId, lineType);
        QuoteDataList data = null;
        if (info != null) {
            data = new QuoteDataList();
            data.info = info.toCategoryInfo();
            switch (info.type) {
                case CategoryInfo.HS_TYPE:
                    data.data = HSKLineData.toQuoteDatas(info.getHSDatas(fqType.getValue()));
                    break;
                case CategoryInfo.HK_TYPE:
                    data.data = HKKLineData.toQuoteDatas(info.getHKDatas(fqType.getValue()));
                    break;
                case CategoryInfo.US_TYPE:
                    data.data = USKLineData.toQuoteDatas(info.getUSDatas(fqType.getValue()));
                    break;
            }
        }
        long end = System.currentTimeMillis();
        if (data != null) {
            Log.d(TAG, "=====getKlineData, size: " + data.data.size() + ", usetime:" + (end - start) + ", thread: " + Thread.currentThread() + ", fqType:" + fqType);
        }
        return data;
    }

    /**
     * Returns the stored bar with the highest trade date as QuoteData. It returns null when there
     * is no info row, the type is none of the three markets, or no bar is stored.
     */
    public QuoteData getLatestQuoteData(String categoryId, LineType lineType, FQType fqType) {
        KLineInfo info = kLineInfoDao.findByCategory(categoryId, lineType);
        if (info != null){
            switch (info.type) {
                case CategoryInfo.HS_TYPE:
                    HSKLineData data = hsKLineDataDao.findLatest(info.getId(),fqType.getValue());
                    if (data != null){
                        return data.toQuoteData();
                    }
                    break;
                case CategoryInfo.HK_TYPE:
                    HKKLineData data1 = hkKLineDataDao.findLatest(info.getId(),fqType.getValue());
                    if (data1 != null){
                        return data1.toQuoteData();
                    }
                    break;
                case CategoryInfo.US_TYPE:
                    USKLineData data2 = usKLineDataDao.findLatest(info.getId(),fqType.getValue());
                    if (data2 != null){
                        return data2.toQuoteData();
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * 更新基本信息
     */
    public void updateCategoryInfo(String categoryId, LineType lineType, CategoryInfo info) {
        // Changes only an existing info row; when none exists, the DAO's null result is ignored
        // and nothing is created.
        kLineInfoDao.update(info, categoryId, lineType);
    }

    /**
     * A value of -1 fails the fq test in every DAO's applyFqType, so these calls delete bars of
     * every fq type before removing all info rows. No transaction wraps the four deletes.
     */
    public void clearAll() {
        hsKLineDataDao.deleteByFqType(-1);
        hkKLineDataDao.deleteByFqType(-1);
        usKLineDataDao.deleteByFqType(-1);
        kLineInfoDao.deleteAll();
    }

}
