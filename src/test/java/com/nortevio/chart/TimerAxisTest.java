/*
 * Builds a TimerAxis from a TradeTime whose negative start value marks a session on the night of
 * the previous trade date. It then checks the open time, the total minutes, the minute index of
 * given times, and which bars belong to the current trade date. Each axis is built under a key
 * with build and read back with getTimerAxis by that key.
 */
package com.nortevio.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortevio.chart.data.Category;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

/** The trading-session axis of the intraday chart: a night session on the previous trade date and three day sessions. */
public class TimerAxisTest {
    /**
     * UTC+8, matching timezone(8) on the builders, so the midnights below are midnights on the
     * axis's clock.
     */
    private static final DateTimeZone ZONE = DateTimeZone.forOffsetHours(8);
    private static final DateTime TRADE_DATE = new DateTime(2020, 3, 3, 0, 0, ZONE);
    private static final DateTime LAST_TRADE_DATE = new DateTime(2020, 3, 2, 0, 0, ZONE);

    @Test
    public void sessionsMinutesAndXIndex() {
        Category.TradeTime tradeTime = new Category.TradeTime.Builder().timezone(8)
                .duration(new int[]{-2100, -2330, 900, 1015, 1030, 1130, 1330, 1500})
                .tradeDate(TRADE_DATE, LAST_TRADE_DATE).build();
        TimerAxis.build("SHFE.au2006", tradeTime);
        TimerAxis axis = TimerAxis.getTimerAxis("SHFE.au2006");

        assertEquals(LAST_TRADE_DATE.plusHours(21), axis.getOpenTime());
        // The sessions last 150 minutes (21:00 to 23:30), 75 (9:00 to 10:15), 60 (10:30 to 11:30)
        // and 90 (13:30 to 15:00), for 375 in all.
        assertEquals(150 + 75 + 60 + 90, axis.calculateTotalMinutes());
        assertEquals(60, axis.calcXIndex(LAST_TRADE_DATE.plusHours(22)));
        assertEquals(150 + 60, axis.calcXIndex(TRADE_DATE.plusHours(10)));
        // 10:30 opens the second day session, so the 10:15 to 10:30 break adds nothing: the index
        // is 150 + 75.
        assertEquals(150 + 75, axis.calcXIndex(TRADE_DATE.plusHours(10).plusMinutes(30)));
        assertEquals(150 + 75 + 60 + 45, axis.calcXIndex(TRADE_DATE.plusHours(14).plusMinutes(15)));

        QuoteData night = new QuoteData();
        night.tradeDate = LAST_TRADE_DATE.plusHours(21).plusMinutes(1);
        QuoteData dayBefore = new QuoteData();
        dayBefore.tradeDate = LAST_TRADE_DATE.minusDays(1).plusHours(14);
        // A bar at 21:01 on the previous date belongs to the current trade date; 14:00 on the day
        // before that does not.
        assertTrue(axis.isDataOfCurrentTradeDate(night));
        assertFalse(axis.isDataOfCurrentTradeDate(dayBefore));
    }

    @Test
    public void nightSessionEndingAfterMidnight() {
        // 21:00-00:30 on the previous trade date's night, then 09:00-11:30
        Category.TradeTime tradeTime = new Category.TradeTime.Builder().timezone(8)
                .duration(new int[]{-2100, 30, 900, 1130})
                .tradeDate(TRADE_DATE, LAST_TRADE_DATE).build();
        TimerAxis.build("SHFE.ag2006", tradeTime);
        TimerAxis axis = TimerAxis.getTimerAxis("SHFE.ag2006");

        // The end value 30 is read as 00:30 after midnight: 210 night minutes plus 150 from 9:00
        // to 11:30.
        assertEquals(210 + 150, axis.calculateTotalMinutes());
    }
}
