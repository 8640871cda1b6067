/*
 * Backs the bar cache with KLineDataHelper. Writes are queued on CachedPriorityExecutor's pool and
 * return at once, while reads, counts and latest-bar lookups run on the calling thread.
 */
package com.nortevio.chart.db.activeandroid;

import com.nortevio.chart.db.IKlineDbCache;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.util.CachedPriorityExecutor;

public class ActiveKlineDbCache implements IKlineDbCache {
    @Override
    public void cache(final QuoteDataList quoteDataList, final String categoryId, final LineType lineType, final QueryType queryType) {
        // Because the write is queued, a read right after cache may not see it yet.
        CachedPriorityExecutor.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // NORMAL replaces everything stored for the pair, including the info row. HISTORY
                // and FUTURE only add or update bars under the existing info.
                switch (queryType) {
                    case NORMAL:
                        // 保存在数据库
                        KLineDataHelper.getInstance().saveOrUpdate(quoteDataList, categoryId, lineType);
                        break;
                    case HISTORY:
                        KLineDataHelper.getInstance().add(quoteDataList.data, categoryId, lineType);
                        break;
                    case FUTURE:
                        KLineDataHelper.getInstance().add(quoteDataList.data, categoryId, lineType);
                        break;
                }
            }
        });
    }

    @Override
    public QuoteDataList getKlineData(final String categoryId, final LineType lineType) {
        return KLineDataHelper.getInstance().getKlineData(categoryId, lineType);
    }

    @Override
    public int count(String categoryId, LineType lineType) {
        return KLineDataHelper.getInstance().count(categoryId, lineType);
    }

    @Override
    public QuoteData getLastedData(String category, LineType lineType) {
        return KLineDataHelper.getInstance().getLastedData(category, lineType);
    }
}
