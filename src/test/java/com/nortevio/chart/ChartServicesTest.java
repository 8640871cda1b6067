package com.nortevio.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortevio.chart.data.Category;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.dataProvider.ChartQuoteDataProvider;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.module.home.event.AverageEvent;
import com.nortevio.tdapp.module.quote.QuoteFacade;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * The chart's data as the app loads it (the services its start sets up): today's bars over the
 * quote socket, older pages from the history K-line server, today's average line.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartServicesTest {
    private AverageEvent average;

    @Subscribe
    public void onAverage(AverageEvent event) {
        average = event;
    }

    private static ChartQuoteDataProvider provider(QuoteDataProviderTest.Received received) throws Exception {
        AppDriver.waitUntil(() -> QuoteFacade.getInstance().isConnected(), Duration.ofSeconds(10));
        CategoryProvider.add(new Category.Builder().market("SSGE").securityId("Au(T+D)").decimalDigits(2).preClose(451.8f)
                .tradingUnit(1000).tradeTime(new Category.TradeTime.Builder().timezone(8)
                        .duration(new int[]{-2000, -2630, 900, 1530}).build()).build());
        ChartQuoteDataProvider provider = ChartQuoteDataProvider.getInstance(Category.formatCategoryIdFrom("SSGE", "Au(T+D)"));
        provider.setDataProviderListener(received);
        return provider;
    }

    private static void assertOldestFirst(List<QuoteData> bars) {
        for (int i = 1; i < bars.size(); i++) {
            assertTrue(bars.get(i - 1).tradeDate.isBefore(bars.get(i).tradeDate));
        }
    }

    @Test
    public void dayBarsPageBackUntilTheHistoryRunsOut() throws Exception {
        QuoteDataProviderTest.Received received = new QuoteDataProviderTest.Received();
        ChartQuoteDataProvider provider = provider(received);

        // (the provider and the socket's pushes outlive a test: wait on this line type's bars)
        provider.loadData(LineType.k1d, QueryType.NORMAL);
        AppDriver.waitUntil(() -> provider.getDataSize(LineType.k1d) >= 66, Duration.ofSeconds(10));
        int today = provider.getDataSize(LineType.k1d);

        // each page: the 300 bars before the oldest held; the server's walk goes back 500 days
        int[] sizes = {today + 300, today + 500};
        for (int size : sizes) {
            assertTrue(provider.canFetchHistory(LineType.k1d));
            provider.loadData(LineType.k1d, QueryType.HISTORY);
            AppDriver.waitUntil(() -> received.has(QueryType.HISTORY), Duration.ofSeconds(10));
            assertEquals(size, provider.getDataSize(LineType.k1d));
            received.clear();
        }
        assertOldestFirst(provider.getQuoteData(LineType.k1d));
        provider.loadData(LineType.k1d, QueryType.HISTORY);
        AppDriver.waitUntil(() -> received.errors > 0, Duration.ofSeconds(10));
        assertEquals(today + 500, provider.getDataSize(LineType.k1d));
    }

    @Test
    public void fewMinuteBarsToppedUpWithHistoryAndTodaysAverageLine() throws Exception {
        QuoteDataProviderTest.Received received = new QuoteDataProviderTest.Received();
        ChartQuoteDataProvider provider = provider(received);
        EventBus.getDefault().register(this);

        // today's sessions make fewer than 66 bars of 15 minutes, so the load adds the history before them
        provider.loadData(LineType.k15m, QueryType.NORMAL);
        AppDriver.waitUntil(() -> provider.getDataSize(LineType.k15m) > 100, Duration.ofSeconds(10));
        List<QuoteData> bars = provider.getQuoteData(LineType.k15m);
        assertTrue(bars.size() > 100);
        assertOldestFirst(bars);
        // 15-minute bars (between sessions, as after a session's first bar, the gap is longer)
        assertEquals(0, (bars.get(bars.size() - 1).tradeDate.getMillis() - bars.get(bars.size() - 2).tradeDate.getMillis()) % 900_000);

        // the intraday line's load also asks for today's average line
        provider.loadData(LineType.avg, QueryType.NORMAL);
        AppDriver.waitUntil(() -> average != null, Duration.ofSeconds(10));
        EventBus.getDefault().unregister(this);
        assertTrue(average.isFirstFetch);
        List<QuoteData> points = average.data.getData();
        assertFalse(points.isEmpty());
        assertEquals("Au(T+D)", average.data.instrument);
        assertTrue(points.get(points.size() - 1).avg > 400 && points.get(points.size() - 1).avg < 500);
    }
}
