/*
 * Drives ChartQuoteDataProvider through a hand-made BaseQuoteService, installed with setInstance,
 * so the test decides when each answer comes and what it holds. TodayService holds back the NORMAL
 * answer until answerNormal(), which lets the test fire repeated loads while one is still pending.
 * It answers a FUTURE request at once with two bars. Received records the query type of each
 * delivery and counts errors; ChartServicesTest uses it as well. The test then checks that only
 * one NORMAL call reaches the service, and how the FUTURE bars merge into the held list.
 */
package com.nortevio.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortevio.chart.data.Category;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.dataProvider.ChartQuoteDataProvider;
import com.nortevio.chart.dataProvider.DataProvider;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.service.BaseQuoteService;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.AppDriver;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** ChartQuoteDataProvider over a quote service of the test: refused repeats, and today's new bars merged. */
@RunWith(RobolectricTestRunner.class)
public class QuoteDataProviderTest {

    /** Today's bars: 70 five-minute bars in full, then the last one again (changed) and one more. */
    static class TodayService extends BaseQuoteService {
        /**
         * Counts calls to the NORMAL overload, so the test can tell whether repeated loads reached
         * the service.
         */
        int normalCalls;
        /**
         * The `from` argument last passed to the FUTURE overload; the test compares it to the last
         * held bar's time in seconds.
         */
        long futureFrom;
        /**
         * Every NORMAL call gets this one subject back. It emits nothing until answerNormal(), so
         * the request stays open meanwhile.
         */
        final PublishSubject<QuoteDataList> normal = PublishSubject.create();

        @Override
        public Observable<QuoteDataList> getTodayKLineData(String market, String inst, LineType lineType) {
            normalCalls++;
            return normal;
        }

        /** The answer of the NORMAL request comes now. */
        void answerNormal() {
            List<QuoteData> bars = new ArrayList<>();
            // Bars at minutes 0, 5, …, 345 with closes 100 to 169. Bar 68 closes at 168 and bar 69
            // at 169.
            for (int i = 0; i < 70; i++) {
                bars.add(Bars.bar(5 * i, 100 + i));
            }
            // The subject emits one list and then completes. A subscriber that joins after
            // completion would get only the completion, not the bars.
            normal.onNext(list(bars));
            normal.onComplete();
        }

        @Override
        public Observable<QuoteDataList> getTodayKLineData(String market, String inst, LineType lineType, long from) {
            futureFrom = from;
            List<QuoteData> bars = new ArrayList<>();
            // Minute 345 is the time of the 70th NORMAL bar, so this close of 200 should replace
            // that bar. Minute 350 with close 201 is a new bar.
            bars.add(Bars.bar(5 * 69, 200));
            bars.add(Bars.bar(5 * 70, 201));
            return Observable.just(list(bars));
        }

        private static QuoteDataList list(List<QuoteData> bars) {
            QuoteDataList list = new QuoteDataList();
            list.data = bars;
            return list;
        }

        @Override
        public void destroy() {
        }
    }

    /**
     * The query list is touched only in synchronized methods, so has() and clear() on the test
     * thread see what the callbacks added.
     */
    static class Received implements DataProvider.DataProviderListener {
        final List<QueryType> queries = new ArrayList<>();
        /**
         * Volatile, so a waitUntil condition polling from another thread sees the count go up.
         */
        volatile int errors;

        @Override
        public synchronized void onReceiverData(List<QuoteData> quoteData, String categoryId, LineType lineType, QueryType queryType) {
            queries.add(queryType);
        }

        synchronized boolean has(QueryType queryType) {
            return queries.contains(queryType);
        }

        synchronized void clear() {
            queries.clear();
        }

        @Override
        public void onError(RetrofitException e, String categoryId, LineType lineType, QueryType queryType) {
            errors++;
        }
    }

    @Test
    public void repeatsRefusedAndNewBarsMerged() {
        TodayService service = new TodayService();
        BaseQuoteService.setInstance(service);
        CategoryProvider.add(new Category.Builder().market("SHFE").securityId("ru2005").decimalDigits(0)
                .tradeTime(new Category.TradeTime.Builder().duration(new int[]{900, 1500}).build()).build());
        ChartQuoteDataProvider provider = ChartQuoteDataProvider.getInstance(Category.formatCategoryIdFrom("SHFE", "ru2005"));
        Received received = new Received();
        provider.setDataProviderListener(received);

        // FUTURE needs bars to follow; a NORMAL load asked twice at once goes out once
        assertFalse(provider.canFetchHistory(LineType.k5m));
        provider.loadData(LineType.k5m, QueryType.FUTURE);
        provider.loadData(LineType.k5m, QueryType.NORMAL);
        provider.loadData(LineType.k5m, QueryType.NORMAL);
        // The 70 bars are emitted only after both NORMAL loads were made, so the second load came
        // while the first was still pending.
        service.answerNormal();
        AppDriver.waitUntil(() -> received.queries.size() == 1, Duration.ofSeconds(5));
        assertEquals(1, service.normalCalls);
        assertEquals(70, provider.getDataSize(LineType.k5m));
        // The newest bar of the NORMAL load is expected to have quotePrice set.
        assertTrue(provider.getLastQuoteData(LineType.k5m).quotePrice);

        // today's new bars: the last held bar is replaced, the next one appended, asked from the last bar's time
        provider.loadData(LineType.k5m, QueryType.FUTURE);
        AppDriver.waitUntil(() -> received.queries.size() == 2, Duration.ofSeconds(5));
        // START plus 345 minutes, in seconds: the FUTURE request is expected to start at the last
        // held bar's own time, not after it.
        assertEquals(Bars.START.plusMinutes(5 * 69).getMillis() / 1000, service.futureFrom);
        List<QuoteData> bars = provider.getQuoteData(LineType.k5m);
        // The 70 held bars plus 2 received, one of them at an already held time, give 71.
        assertEquals(71, bars.size());
        assertEquals(200f, bars.get(69).close, 0f);
        assertEquals(201f, bars.get(70).close, 0f);
        // Bar 68 keeps its NORMAL close of 100 + 68, so the merge touched only the last held bar.
        assertEquals(168f, bars.get(68).close, 0f);
    }
}
