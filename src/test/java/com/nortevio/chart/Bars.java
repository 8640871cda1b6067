package com.nortevio.chart;

import com.nortevio.chart.model.QuoteData;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/** Bars made for the chart tests: one a minute from a start, each with high = low = close unless given. */
final class Bars {
    static final DateTime START = new DateTime(2020, 3, 2, 9, 0);

    static QuoteData bar(int minute, float close) {
        QuoteData q = new QuoteData();
        q.tradeDate = START.plusMinutes(minute);
        q.tradingDay = START.withTimeAtStartOfDay();
        q.open = q.high = q.low = q.close = close;
        q.volume = 10;
        return q;
    }

    static List<QuoteData> closes(float... closes) {
        List<QuoteData> list = new ArrayList<>();
        for (int i = 0; i < closes.length; i++) {
            list.add(bar(i, closes[i]));
        }
        return list;
    }
}
