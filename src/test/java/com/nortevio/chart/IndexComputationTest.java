package com.nortevio.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The indexes as the K-line adapters compute them (IndexFactory lines), on bars made here. */
@RunWith(RobolectricTestRunner.class)
public class IndexComputationTest {
    private static final float E = 1e-3f;

    @After
    public void defaults() {
        for (String index : new String[]{"MA", "BOLL", "DMI"}) {
            IndexFactory.getIndexConfig(index).setIndexValues(IndexFactory.getIndexConfig(index).getDefaultIndexValues());
        }
    }

    private static List<IndexLineData> compute(String index, List<QuoteData> bars) {
        IndexLine line = IndexFactory.getIndexLine("T." + index, index);
        line.clear();
        line.setDatas("T." + index, LineType.k1d, bars);
        return line.getLines("T." + index, LineType.k1d);
    }

    private static float[] closes(int n) {
        float[] closes = new float[n];
        for (int i = 0; i < n; i++) {
            closes[i] = i + 1;
        }
        return closes;
    }

    @Test
    public void movingAveragesAndTheirTailUpdate() {
        List<QuoteData> bars = Bars.closes(closes(30));
        List<IndexLineData> ma = compute("MA", bars);
        assertTrue(Float.isNaN(ma.get(0).data[3]));
        assertEquals(3f, ma.get(0).data[4], E);      // MA5 of 1..5
        assertEquals(25.5f, ma.get(1).data[29], E);  // MA10 of 21..30
        assertEquals(20.5f, ma.get(2).data[29], E);  // MA20 of 11..30

        // a new bar recomputes only the tail, with the same result as from scratch
        List<QuoteData> more = new ArrayList<>(bars);
        more.add(Bars.bar(30, 61));
        IndexLine line = IndexFactory.getIndexLine("T.MA", "MA");
        line.addOrUpdateLastedDatas("T.MA", LineType.k1d, more);
        assertEquals(31, line.getLines("T.MA", LineType.k1d).get(0).data.length);
        assertEquals((27 + 28 + 29 + 30 + 61) / 5f, line.getLines("T.MA", LineType.k1d).get(0).data[30], E);

        IndexFactory.getIndexConfig("MA").setIndexValues(new int[]{2, 3, 4});
        assertEquals(29.5f, compute("MA", bars).get(0).data[29], E);
    }

    @Test
    public void aTailUpdateAfterAnotherLineTypeContinuesFromItsOwnSeries() {
        float[] days = new float[40];
        float[] minutes = new float[40];
        for (int i = 0; i < 40; i++) {
            days[i] = 10 + i * 7 % 11;
            minutes[i] = 50 - i * 0.5f;
        }
        List<QuoteData> dayBars = Bars.closes(days);
        List<QuoteData> more = new ArrayList<>(dayBars);
        more.add(Bars.bar(40, 12));
        for (String index : new String[]{"KDJ", "MACD", "RSI"}) {
            // the chart shows the day line, then the 5-minute line, then the day line gets a bar
            IndexLine line = IndexFactory.getIndexLine("T.SWITCH", index);
            line.setDatas("T.SWITCH", LineType.k1d, dayBars);
            line.setDatas("T.SWITCH", LineType.k5m, Bars.closes(minutes));
            line.addOrUpdateLastedDatas("T.SWITCH", LineType.k1d, more);
            List<IndexLineData> updated = line.getLines("T.SWITCH", LineType.k1d);
            List<IndexLineData> scratch = compute(index, more);
            for (int k = 0; k < scratch.size(); k++) {
                assertEquals(index + " line " + k, scratch.get(k).data[40], updated.get(k).data[40], E);
            }
        }
    }

    @Test
    public void macdFromExponentialAverages() {
        // DEA, DIF, MACD with 12/9/26: EMA12 = 10 + 2*2/13, EMA26 = 10 + 2*2/27
        List<IndexLineData> macd = compute("MACD", Bars.closes(10, 12));
        float dif = 2 * 2 / 13f - 2 * 2 / 27f;
        assertEquals(0f, macd.get(1).data[0], E);
        assertEquals(dif, macd.get(1).data[1], E);
        assertEquals(dif * 2 / 10f, macd.get(0).data[1], E);
        assertEquals(2 * (dif - dif * 2 / 10f), macd.get(2).data[1], E);
        assertTrue(macd.get(2).barLine);
    }

    @Test
    public void kdjRsiBollBiasCciAndWr() {
        // KDJ 9/3/3: RSV is 50 for the first nine bars, then 100 on a steady rise
        List<IndexLineData> kdj = compute("KDJ", Bars.closes(closes(10)));
        assertEquals(50f, kdj.get(0).data[8], E);
        assertEquals(200 / 3f, kdj.get(0).data[9], E);
        assertEquals((200 / 3f + 100) / 3, kdj.get(1).data[9], E);
        assertEquals(3 * 200 / 3f - 2 * (200 / 3f + 100) / 3, kdj.get(2).data[9], E);

        // RSI 12/6: as much up as down gives 50; only rises give 100
        List<IndexLineData> rsi = compute("RSI", Bars.closes(10, 11, 10, 11, 10, 11, 10));
        assertEquals(50f, rsi.get(1).data[6], E);
        assertTrue(Float.isNaN(rsi.get(1).data[5]));
        assertEquals(100f, compute("RSI", Bars.closes(closes(13))).get(0).data[12], E);

        // BOLL 2/2 over 9 and 11: middle 10, one standard deviation 1
        IndexFactory.getIndexConfig("BOLL").setIndexValues(new int[]{2, 2});
        List<IndexLineData> boll = compute("BOLL", Bars.closes(10, 9, 11));
        assertEquals(12f, boll.get(0).data[2], E);
        assertEquals(10f, boll.get(1).data[2], E);
        assertEquals(8f, boll.get(2).data[2], E);

        // BIAS 6: 7 over the MA6 of 2..7; CCI 14 over 1..14: MA 7.5, mean deviation 3.5
        assertEquals((7 - 4.5f) / 4.5f * 100, compute("BIAS", Bars.closes(closes(7))).get(0).data[6], E);
        assertEquals((14 - 7.5f) / 3.5f / 0.015f, compute("CCI", Bars.closes(closes(14))).get(0).data[13], 0.01f);

        // WR 10/6: 0 at the top of the range, 100 at its bottom
        assertEquals(0f, compute("WR", Bars.closes(closes(10))).get(0).data[9], E);
        assertEquals(100f, compute("WR", Bars.closes(10, 9, 8, 7, 6, 5, 4, 3, 2, 1)).get(1).data[9], E);
    }

    @Test
    public void dmiWithTheUsersCycles() {
        // DMI 2/2 on a steady rise of 1 a bar: PDI 100, MDI 0, so ADX and ADXR 100
        IndexFactory.getIndexConfig("DMI").setIndexValues(new int[]{2, 2});
        List<IndexLineData> dmi = compute("DMI", Bars.closes(closes(6)));
        assertEquals(100f, dmi.get(0).data[2], E);
        assertEquals(0f, dmi.get(1).data[2], E);
        assertEquals(100f, dmi.get(2).data[3], E);
        assertEquals(100f, dmi.get(3).data[5], E);
    }
}
