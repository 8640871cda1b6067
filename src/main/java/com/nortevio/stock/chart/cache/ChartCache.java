/*
 * Keeps, under a key of category, line type and FQ type, both the filtered bars and the lines that
 * compute derives from them for this cache's one index type. Each setQuotes replaces both under
 * the object lock, so the two maps stay in step. getQuotes returns the lines and getPreQuotes the
 * bars, each an empty list for an unknown key. compute copies close, volume and average into float
 * arrays and builds the lines with ma and ema; replaceQuotes and save only forward to setQuotes.
 */
package com.nortevio.stock.chart.cache;

import android.graphics.Color;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bars a chart shows for one index type, with that index's lines computed from them:
 * AVG (price and average price), VOLUME (volume bars), MA (5, 10,
 * 20, 30), MACD (12, 26, 9: DIF, DEA and the MACD bars), BOLL (20, 2: MID, UPPER, LOWER). Other
 * types (the signal overlays) keep their bars and have no lines. A line is NaN where its period
 * has not filled yet.
 */
public class ChartCache {
    /**
     * Colours go by line position: MA5 takes the first and MA30 the fourth, AVG puts the price on
     * the second and the average on the first.
     */
    static final int[] COLORS = {Color.parseColor("#F5A623"), Color.parseColor("#4A90E2"),
            Color.parseColor("#BD10E0"), Color.parseColor("#50E3C2")};

    private final String indexType;
    private final Map<String, List<QuoteData>> quotes = new HashMap<>();
    private final Map<String, List<IndexLineData>> lines = new HashMap<>();

    public ChartCache(String indexType) {
        this.indexType = indexType;
    }

    private static String key(String categoryId, LineType lineType, FQType fqType) {
        // The three parts joined with underscores through their toString.
        return categoryId + "_" + lineType + "_" + fqType;
    }

    /** Takes a new series (bars of QuoteData; other items, such as channel data, are kept out) and computes the lines. */
    public synchronized void setQuotes(String categoryId, LineType lineType, List datas, FQType fqType) {
        List<QuoteData> bars = new ArrayList<>();
        if (datas != null) {
            for (Object item : datas) {
                // Anything that is not a QuoteData, including nulls, is dropped here.
                if (item instanceof QuoteData) {
                    bars.add((QuoteData) item);
                }
            }
        }
        String key = key(categoryId, lineType, fqType);
        quotes.put(key, bars);
        // The lines are recomputed in full on every set, for the same key as the bars.
        lines.put(key, compute(indexType, bars));
    }

    public void replaceQuotes(String categoryId, LineType lineType, List<QuoteData> datas, FQType fqType) {
        setQuotes(categoryId, lineType, datas, fqType);
    }

    public void save(String categoryId, LineType lineType, List datas, FQType fqType) {
        setQuotes(categoryId, lineType, datas, fqType);
    }

    public synchronized List<IndexLineData> getQuotes(String categoryId, LineType lineType, FQType fqType) {
        List<IndexLineData> result = lines.get(key(categoryId, lineType, fqType));
        // The empty list is immutable, so callers must not add to a result they got for an unknown
        // key.
        return result == null ? Collections.<IndexLineData>emptyList() : result;
    }

    public synchronized List<QuoteData> getPreQuotes(String categoryId, LineType lineType, FQType fqType) {
        List<QuoteData> result = quotes.get(key(categoryId, lineType, fqType));
        return result == null ? Collections.<QuoteData>emptyList() : result;
    }

    static List<IndexLineData> compute(String indexType, List<QuoteData> bars) {
        List<IndexLineData> result = new ArrayList<>();
        int n = bars.size();
        float[] close = new float[n];
        float[] volume = new float[n];
        float[] avg = new float[n];
        for (int i = 0; i < n; i++) {
            close[i] = bars.get(i).close;
            volume[i] = (float) bars.get(i).volume;
            avg[i] = bars.get(i).avg;
        }
        if ("AVG".equals(indexType)) {
            result.add(new IndexLineData("价格", close, COLORS[1]));
            result.add(new IndexLineData("均价", avg, COLORS[0]));
        } else if ("VOLUME".equals(indexType) || "VOL".equals(indexType)) {
            result.add(new IndexLineData("VOL", volume, COLORS[1], true));
        } else if ("MA".equals(indexType)) {
            int[] periods = {5, 10, 20, 30};
            for (int i = 0; i < periods.length; i++) {
                result.add(new IndexLineData("MA" + periods[i], ma(close, periods[i]), COLORS[i]));
            }
        } else if ("MACD".equals(indexType)) {
            float[] dif = new float[n];
            float[] dea = new float[n];
            float[] macd = new float[n];
            float[] ema12 = ema(close, 12);
            float[] ema26 = ema(close, 26);
            for (int i = 0; i < n; i++) {
                // DIF is the 12-bar EMA of the closes minus the 26-bar one.
                dif[i] = ema12[i] - ema26[i];
            }
            float[] signal = ema(dif, 9);
            for (int i = 0; i < n; i++) {
                dea[i] = signal[i];
                // The bars are twice the gap between DIF and its 9-bar EMA: DIF 0.3 and DEA 0.1
                // give 0.4.
                macd[i] = 2 * (dif[i] - dea[i]);
            }
            result.add(new IndexLineData("DIF", dif, COLORS[0]));
            result.add(new IndexLineData("DEA", dea, COLORS[1]));
            result.add(new IndexLineData("MACD", macd, COLORS[2], true));
        } else if ("BOLL".equals(indexType)) {
            int period = 20;
            float[] mid = ma(close, period);
            float[] upper = new float[n];
            float[] lower = new float[n];
            for (int i = 0; i < n; i++) {
                // The first 19 bars have no MID, so their bands are NaN too.
                if (Float.isNaN(mid[i])) {
                    upper[i] = lower[i] = Float.NaN;
                    continue;
                }
                double sum = 0;
                // The deviation is taken over the same 20 closes as MID and divided by 20, not 19.
                for (int k = i - period + 1; k <= i; k++) {
                    sum += (close[k] - mid[i]) * (close[k] - mid[i]);
                }
                float sd = (float) Math.sqrt(sum / period);
                // MID 10 with a deviation of 0.5 gives bands at 11 and 9.
                upper[i] = mid[i] + 2 * sd;
                lower[i] = mid[i] - 2 * sd;
            }
            result.add(new IndexLineData("MID", mid, COLORS[0]));
            result.add(new IndexLineData("UPPER", upper, COLORS[1]));
            result.add(new IndexLineData("LOWER", lower, COLORS[2]));
        }
        // An index type matched by none of the branches gets an empty list.
        return result;
    }

    /** Simple moving average; NaN until period values are there. */
    static float[] ma(float[] values, int period) {
        float[] result = new float[values.length];
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            // A sliding window sum: with period 3 and values 1, 2, 3, 4 the result is NaN, NaN, 2,
            // 3.
            if (i >= period) {
                sum -= values[i - period];
            }
            result[i] = i >= period - 1 ? (float) (sum / period) : Float.NaN;
        }
        return result;
    }

    /** Exponential moving average with weight 2 / (period + 1), starting at the first value. */
    static float[] ema(float[] values, int period) {
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each value weighs 2 / (period + 1): with period 12, a previous 10 and a value 13
            // give (26 + 110) / 13, about 10.46. An empty array never reaches values[0].
            result[i] = i == 0 ? values[0] : (2 * values[i] + (period - 1) * result[i - 1]) / (period + 1);
        }
        return result;
    }
}
