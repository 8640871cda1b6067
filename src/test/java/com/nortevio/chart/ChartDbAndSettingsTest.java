/*
 * Checks, under Robolectric, what the chart stores on the device. K-line bars written through the
 * ActiveAndroid-backed db cache should be counted, merged and replaced per contract and line type.
 * Index settings saved with PreferencesUtil should come back only for the same contract, line type
 * and index name. The test reads the cache only after settle(). reset() runs after each test, so a
 * test that wants the database calls ActiveAndroid.initialize itself.
 */
package com.nortevio.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.nortevio.chart.db.IKlineDbCache;
import com.nortevio.chart.db.KlineDbDataCacheFactory;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.util.CachedPriorityExecutor;
import com.nortevio.chart.util.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** What the chart keeps on the device: the K-line db cache (when chosen) and the index settings. */
@RunWith(RobolectricTestRunner.class)
public class ChartDbAndSettingsTest {

    @After
    public void reset() {
        // The factory's type is set through a static method, so switching back to TYPE_NONE keeps
        // the ActiveAndroid cache chosen in one test out of later tests.
        KlineDbDataCacheFactory.setType(KlineDbDataCacheFactory.TYPE_NONE);
        ActiveAndroid.dispose();
    }

    private static void settle() throws Exception {
        // Submits an empty task and waits for it for at most five seconds; if the executor has not
        // reached it by then, get throws and the test fails.
        CachedPriorityExecutor.getExecutorService().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void klineDbCacheReplacesThenMerges() throws Exception {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        KlineDbDataCacheFactory.setType(KlineDbDataCacheFactory.TYPE_ACTIVEANDROID);
        IKlineDbCache cache = KlineDbDataCacheFactory.getDbCache();
        QuoteDataList today = new QuoteDataList();
        today.info = new com.nortevio.chart.model.CategoryInfo();
        // Three bars at START plus 0, 1 and 2 minutes, with closes 1, 2 and 3.
        today.data = Bars.closes(1, 2, 3);
        cache.cache(today, "SHFE.ag", LineType.k1d, QueryType.NORMAL);
        settle();
        assertEquals(3, cache.count("SHFE.ag", LineType.k1d));
        // Counts are kept per line type, so the day bars just stored do not show under the week
        // line.
        assertEquals(0, cache.count("SHFE.ag", LineType.k1w));

        // older bars and a changed newest bar merge by time; a NORMAL load starts over
        QuoteDataList more = new QuoteDataList();
        more.data = Bars.closes(1, 2, 3, 9);
        more.data.remove(0);
        // The list now holds minutes -1, 1, 2 and 3 with closes 7, 2, 3 and 9. Merged by time with
        // the stored minutes 0 to 2, this gives five bars, from minute -1 to minute 3.
        more.data.add(0, Bars.bar(-1, 7));
        cache.cache(more, "SHFE.ag", LineType.k1d, QueryType.HISTORY);
        settle();
        QuoteDataList stored = cache.getKlineData("SHFE.ag", LineType.k1d);
        assertEquals(5, stored.data.size());
        assertEquals(7f, stored.data.get(0).close, 0f);
        // Minute 3 was not stored before, so the newest bar is the new one with close 9.
        assertEquals(9f, cache.getLastedData("SHFE.ag", LineType.k1d).close, 0f);
        assertEquals(Bars.START.plusMinutes(3), stored.data.get(4).tradeDate);

        // The same three-bar NORMAL list is written again; the five merged bars are expected to be
        // replaced, not merged into.
        cache.cache(today, "SHFE.ag", LineType.k1d, QueryType.NORMAL);
        settle();
        assertEquals(3, cache.count("SHFE.ag", LineType.k1d));
    }

    @Test
    public void indexSettingsKeptPerContractAndLineType() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtil.setIndexSetting(context, "SHFE.au", LineType.k1d, "MA", new int[]{7, 14, 28});
        assertArrayEquals(new int[]{7, 14, 28}, PreferencesUtil.getIndexSetting(context, "SHFE.au", LineType.k1d, "MA"));
        // The same index under another line type has nothing saved, so the getter returns null
        // rather than a default.
        assertNull(PreferencesUtil.getIndexSetting(context, "SHFE.au", LineType.k5m, "MA"));
        assertNull(PreferencesUtil.getIndexSetting(context, "SHFE.ag", LineType.k1d, "MA"));
    }
}
