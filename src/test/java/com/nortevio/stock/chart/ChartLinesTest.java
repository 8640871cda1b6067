/*
 * Bars built by days feed per-indicator ChartCache instances, and the named index lines are read
 * back from them. LineCalculator's merge functions are called directly on hand-made QuoteData, and
 * the results are checked against numbers worked out by hand.
 */
package com.nortevio.stock.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortevio.stock.chart.cache.ChartCache;
import com.nortevio.stock.chart.cache.ChartCaches;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.util.LineCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stock chart's lines: the indexes the chart cache computes from the bars (MA, MACD, BOLL,
 * volume), and LineCalculator's merging of newer bars and of the realtime quote by bar period
 * (a minute it opens takes the volume after the last minute).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartLinesTest {

    /**
     * Each close becomes a flat bar (open, high, low and close equal) with volume ten times the
     * close. Bars are one calendar day apart, weekends included, starting from a fixed Monday.
     */
    private static List<QuoteData> days(float... closes) {
        List<QuoteData> bars = new ArrayList<>();
        DateTime day = new DateTime(2024, 6, 3, 0, 0);
        for (float close : closes) {
            QuoteData bar = new QuoteData();
            bar.tradeDate = day;
            bar.open = bar.high = bar.low = bar.close = close;
            bar.volume = close * 10;
            bars.add(bar);
            day = day.plusDays(1);
        }
        return bars;
    }

    /**
     * A missing line fails the test with its name rather than returning null.
     */
    private static IndexLineData line(List<IndexLineData> lines, String name) {
        for (IndexLineData line : lines) {
            if (line.name.equals(name)) {
                return line;
            }
        }
        throw new AssertionError("no line " + name);
    }

    @Test
    public void indexesAreComputedFromTheBars() {
        float[] closes = new float[30];
        for (int i = 0; i < closes.length; i++) {
            // The closes cycle with period 7: 10, 11, …, 16, 10, 11, …
            closes[i] = 10 + i % 7;
        }
        List<QuoteData> bars = days(closes);
        ChartCache ma = ChartCaches.getCache("sh600000", "MA");
        ma.setQuotes("sh600000", LineType.k1d, bars, FQType.QFQ);
        float[] ma5 = line(ma.getQuotes("sh600000", LineType.k1d, FQType.QFQ), "MA5").data;
        // MA5 needs five bars, so index 3, with four, has no value.
        assertTrue(Float.isNaN(ma5[3]));
        assertEquals((10 + 11 + 12 + 13 + 14) / 5f, ma5[4], 1e-5);
        // Bars 5 to 9 have closes 15, 16, 10, 11 and 12, so the MA5 at bar 9 is 64 / 5 = 12.8.
        assertEquals((15 + 16 + 10 + 11 + 12) / 5f, ma5[9], 1e-5);
        // Results are stored per adjustment type, and nothing was set for BFQ.
        assertTrue(ma.getQuotes("sh600000", LineType.k1d, FQType.BFQ).isEmpty());

        ChartCache macd = ChartCaches.getCache("sh600000", "MACD");
        macd.setQuotes("sh600000", LineType.k1d, bars, FQType.QFQ);
        List<IndexLineData> macdLines = macd.getQuotes("sh600000", LineType.k1d, FQType.QFQ);
        IndexLineData bar = line(macdLines, "MACD");
        assertTrue(bar.barLine);
        int last = closes.length - 1;
        // The MACD bar is twice DIF minus DEA at the same bar.
        assertEquals(2 * (line(macdLines, "DIF").data[last] - line(macdLines, "DEA").data[last]), bar.data[last], 1e-5);

        ChartCache boll = ChartCaches.getCache("sh600000", "BOLL");
        // Twenty zero closes have no spread, so the upper and lower bands meet.
        boll.setQuotes("sh600000", LineType.k1d, days(new float[20]), FQType.BFQ);
        List<IndexLineData> bollLines = boll.getQuotes("sh600000", LineType.k1d, FQType.BFQ);
        assertEquals(0f, line(bollLines, "UPPER").data[19] - line(bollLines, "LOWER").data[19], 1e-6);

    }

    @Test
    public void newerBarsAndTheRealtimeQuoteMergeByPeriod() {
        List<QuoteData> old = days(10, 11, 12);
        QuoteData sameDay = days(13).get(0);
        sameDay.tradeDate = old.get(2).tradeDate.withHourOfDay(15);
        QuoteData nextDay = days(14).get(0);
        nextDay.tradeDate = old.get(2).tradeDate.plusDays(1);
        // sameDay falls on the last old bar's date, so it replaces that bar. nextDay is a new
        // period, so it is appended, giving four bars.
        List<QuoteData> merged = LineCalculator.mergeByType(LineType.k1d, old, Arrays.asList(sameDay, nextDay));
        assertEquals(4, merged.size());
        assertEquals(13f, merged.get(2).close, 0);
        assertEquals(14f, merged.get(3).close, 0);

        // Mon 3rd .. Wed 5th June: a quote on Friday the 7th is in the same week, one on the 10th is not
        assertEquals(1, LineCalculator.mergeByType(LineType.k1w, null, old).size());
        QuoteData week = old.get(0).copy();
        week.fixDataOfSum(old.get(1));
        // The week bar is the three days summed, with high 12 and low 10.
        week.fixDataOfSum(old.get(2));
        QuoteData friday = days(9).get(0);
        friday.tradeDate = new DateTime(2024, 6, 7, 14, 0);
        List<QuoteData> weekly = LineCalculator.appendWeekly(Arrays.asList(week), friday);
        assertEquals(1, weekly.size());
        // The Friday quote merges into the week, so its close 9 becomes the week's close and,
        // being below 10, the new low. The high stays 12.
        assertEquals(9f, weekly.get(0).close, 0);
        assertEquals(9f, weekly.get(0).low, 0);
        assertEquals(12f, weekly.get(0).high, 0);
        friday.tradeDate = new DateTime(2024, 6, 10, 10, 0);
        weekly = LineCalculator.appendWeekly(Arrays.asList(week), friday);
        assertEquals(2, weekly.size());
        // The following Monday opens a new week, whose previous close is the week's close, 12.
        assertEquals(12f, weekly.get(1).preClose, 0);

        // the minute line: a quote of a later minute opens a minute holding the day's volume
        // since the last one (the quote carries the day's volume so far)
        QuoteData minute = days(10).get(0);
        minute.tradeDate = new DateTime(2024, 6, 3, 10, 0);
        minute.totalVolume = 500;
        QuoteData quote = days(10.5f).get(0);
        quote.tradeDate = minute.tradeDate.plusMinutes(1);
        quote.volume = 620;
        List<QuoteData> minutes = LineCalculator.appendRealtimeQuote(Arrays.asList(minute), quote);
        assertEquals(2, minutes.size());
        // The later minute takes the day's volume since the last minute: 620 - 500 = 120. Its
        // total becomes the quote's 620.
        assertEquals(120, minutes.get(1).volume, 0);
        assertEquals(620, minutes.get(1).totalVolume, 0);
    }
}
