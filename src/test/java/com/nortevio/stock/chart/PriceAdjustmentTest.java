package com.nortevio.stock.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.service.HistoryQuoteService;
import com.nortevio.stock.chart.util.ChartUtil2;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Price adjustment of the day K-lines: the unadjusted (BFQ) and backward-adjusted (HFQ) bars come
 * from the finance service (two ex-dates in the stand-in's data); forward adjustment (QFQ) is
 * derived from the two, and a bar without an HFQ close (the day's realtime bar) is adjusted
 * backward from the bar before it.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAdjustmentTest {

    @Test
    public void forwardAndBackwardAdjustedBarsFollowFromTheUnadjusted() throws Exception {
        List<QuoteData> bfq = HistoryQuoteService.fetchQuotes("sh600000", "2024-06-07").toBlocking().first();
        List<QuoteData> hfq = HistoryQuoteService.fetchQuotesAtTime("sh600000", DateTime.parse("2024-06-07"), true)
                .toBlocking().first();
        assertEquals(250, bfq.size());
        assertEquals(bfq.size(), hfq.size());

        List<QuoteData> qfq = ChartUtil2.applyQfqFactor(bfq, hfq, null);
        int last = bfq.size() - 1;
        assertEquals(bfq.get(last).close, qfq.get(last).close, 0.01);
        int exDate = -1;
        for (int i = 1; i <= last; i++) {
            float bfqChange = bfq.get(i).close / bfq.get(i - 1).close;
            float qfqChange = qfq.get(i).close / qfq.get(i - 1).close;
            // forward adjustment keeps every day's change, the ex-date's included
            assertEquals(hfq.get(i).close / hfq.get(i - 1).close, qfqChange, 0.005);
            if (Math.abs(bfqChange - qfqChange) > 0.02) {
                exDate = i;
            }
        }
        assertTrue("the data holds an ex-date", exDate > 0);
        // before the ex-date the bars are scaled down by the dividend's factor
        assertTrue(qfq.get(exDate - 1).close < bfq.get(exDate - 1).close * 0.97);

        // backward: the bars carry their HFQ close; the realtime bar has none and keeps the day's change
        for (int i = 0; i <= last; i++) {
            bfq.get(i).hfqClose = hfq.get(i).close;
        }
        QuoteData today = bfq.get(last).copy();
        today.tradeDate = today.tradeDate.plusDays(1);
        today.preClose = today.close;
        today.close = today.close * 1.02f;
        today.hfqClose = 0;
        bfq.add(today);
        List<QuoteData> backward = ChartUtil2.toHfqQuotes(bfq, null);
        assertEquals(hfq.get(0).close, backward.get(0).close, 0.01);
        assertEquals(hfq.get(last).close * 1.02f, backward.get(last + 1).close, 0.02);
    }
}
