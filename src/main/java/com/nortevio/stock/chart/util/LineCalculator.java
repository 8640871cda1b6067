package com.nortevio.stock.chart.util;

import com.fdzq.data.DynaQuotation;
import com.fdzq.data.Stock;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a line's bars in step with what arrives later: merges pushed or newer bars into a series
 * by their bar period, and folds the realtime quote into the last bar of its minute, day, week or
 * month (or appends it as the next bar).
 */
public class LineCalculator {

    /**
     * The old series with the new bars merged in by time: a new bar in the same period as an old
     * one replaces it, newer bars are appended. Either list may be null.
     */
    public static List<QuoteData> mergeByType(LineType lineType, List<QuoteData> oldList, List<QuoteData> newList) {
        List<QuoteData> result = new ArrayList<>();
        if (oldList != null) {
            result.addAll(oldList);
        }
        if (newList == null) {
            return result;
        }
        for (QuoteData add : newList) {
            if (add == null || add.tradeDate == null) {
                continue;
            }
            DateTime start = periodStart(lineType, add.tradeDate);
            int i = result.size() - 1;
            while (i >= 0 && periodStart(lineType, result.get(i).tradeDate).isAfter(start)) {
                i--;
            }
            if (i >= 0 && periodStart(lineType, result.get(i).tradeDate).equals(start)) {
                result.set(i, add);
            } else {
                result.add(i + 1, add);
            }
        }
        return result;
    }

    /** The five-day line: the earlier days, then the day's timeline (a day already held is replaced). */
    public static List<QuoteData> calculate(LineType lineType, List<QuoteData> oldList, List<QuoteData> timeline) {
        return mergeByType(lineType, oldList, timeline);
    }

    /** The intraday line with the realtime quote as its minute's point. */
    public static List<QuoteData> appendRealtimeQuote(List<QuoteData> list, QuoteData quote) {
        return appendByType(list, quote, LineType.k1m);
    }

    public static List<QuoteData> appendDaily(List<QuoteData> list, QuoteData quote) {
        return appendByType(list, quote, LineType.k1d);
    }

    public static List<QuoteData> appendWeekly(List<QuoteData> list, QuoteData quote) {
        return appendByType(list, quote, LineType.k1w);
    }

    public static List<QuoteData> appendMonthly(List<QuoteData> list, QuoteData quote) {
        return appendByType(list, quote, LineType.k1M);
    }

    /**
     * Folds the realtime quote into the last bar when both lie in one period of the line (the bar
     * keeps its open, takes the quote's close and widens its high and low), or appends it as a new
     * bar opening at the last close. A quote older than the last bar changes nothing.
     */
    public static List<QuoteData> appendByType(List<QuoteData> list, QuoteData quote, LineType lineType) {
        List<QuoteData> result = list == null ? new ArrayList<QuoteData>() : new ArrayList<>(list);
        if (quote == null || quote.tradeDate == null) {
            return result;
        }
        if (result.isEmpty()) {
            result.add(quote.copy());
            return result;
        }
        QuoteData last = result.get(result.size() - 1);
        if (samePeriod(lineType, last.tradeDate, quote.tradeDate)) {
            QuoteData merged = last.copy();
            merged.close = quote.close;
            merged.high = Math.max(last.high, quote.close);
            merged.low = last.low == 0 ? quote.close : Math.min(last.low, quote.close);
            if (lineType == LineType.k1d) {
                merged.open = quote.open;
                merged.high = quote.high;
                merged.low = quote.low;
                merged.volume = quote.volume;
                merged.amount = quote.amount;
            }
            merged.avg = quote.avg;
            merged.quotePrice = true;
            result.set(result.size() - 1, merged);
        } else if (quote.tradeDate.isAfter(last.tradeDate)) {
            QuoteData next = quote.copy();
            next.preClose = last.close;
            if (lineType != LineType.k1d) {
                next.open = last.close;
                next.high = Math.max(last.close, quote.close);
                next.low = Math.min(last.close, quote.close);
            }
            if (last.totalVolume > 0 && ChartUtil2.isMinuteType(lineType)) {
                // the quote's volume is the day's: the new minute holds what came after the last one
                next.totalVolume = quote.volume;
                next.volume = Math.max(quote.volume - last.totalVolume, 0);
            }
            next.quotePrice = true;
            result.add(next);
        }
        return result;
    }

    /** The realtime quote of a dyna push, against the statistics' previous close; null before the first push. */
    public static QuoteData buildRealtimeQuote(DynaQuotation dyna, Stock.Statistics statistics) {
        if (dyna == null) {
            return null;
        }
        QuoteData quote = new QuoteData();
        quote.open = (float) dyna.open;
        quote.high = (float) dyna.high;
        quote.low = (float) dyna.low;
        quote.close = (float) dyna.lastPrice;
        quote.avg = (float) dyna.avg;
        quote.volume = dyna.volume;
        quote.amount = dyna.amount;
        quote.preClose = statistics == null ? 0 : (float) statistics.preClosePrice;
        quote.tradeDate = new DateTime(dyna.time * 1000L);
        quote.quotePrice = true;
        return quote;
    }

    static boolean samePeriod(LineType lineType, DateTime a, DateTime b) {
        return periodStart(lineType, a).equals(periodStart(lineType, b));
    }

    /** The start of the bar period holding a time: its minute slot, day, Monday or first of the month. */
    static DateTime periodStart(LineType lineType, DateTime time) {
        switch (lineType) {
            case avg5d:
            case avg:
                return time.withSecondOfMinute(0).withMillisOfSecond(0);
            case k1d:
                return time.withTimeAtStartOfDay();
            case k1w:
                return time.withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
            case k1M:
                return time.withDayOfMonth(1).withTimeAtStartOfDay();
            default:
                int minutes = lineType.minutesOfAdjacentData;
                int minuteOfDay = time.getMinuteOfDay();
                return time.withTimeAtStartOfDay().plusMinutes(minuteOfDay - minuteOfDay % minutes);
        }
    }
}
