/*
 * Central lookup for technical-index objects. Lines are created lazily per category and index name
 * and then cached, so repeated requests for the same pair share one IndexLine and whatever data
 * was set on it. clearIndexLines drops them all. Configuration objects come from a fixed map of
 * singletons shared by every category. Names unknown to the switch or the map give null rather
 * than an exception.
 */
package com.nortevio.chart.index;

import com.nortevio.chart.index.config.AVGConfig;
import com.nortevio.chart.index.config.BIASConfig;
import com.nortevio.chart.index.config.BOLLConfig;
import com.nortevio.chart.index.config.CCIConfig;
import com.nortevio.chart.index.config.DMIConfig;
import com.nortevio.chart.index.config.KDJConfig;
import com.nortevio.chart.index.config.MACDConfig;
import com.nortevio.chart.index.config.MAConfig;
import com.nortevio.chart.index.config.RSIConfig;
import com.nortevio.chart.index.config.VOLUMEConfig;
import com.nortevio.chart.index.config.WRConfig;
import com.nortevio.chart.index.line.AVG;
import com.nortevio.chart.index.line.BIAS;
import com.nortevio.chart.index.line.BOLL;
import com.nortevio.chart.index.line.CCI;
import com.nortevio.chart.index.line.DMI;
import com.nortevio.chart.index.line.FAKE_AVG;
import com.nortevio.chart.index.line.KDJ;
import com.nortevio.chart.index.line.MA;
import com.nortevio.chart.index.line.MACD;
import com.nortevio.chart.index.line.RSI;
import com.nortevio.chart.index.line.VOLUME;
import com.nortevio.chart.index.line.WR;
import com.nortevio.chart.util.FixedSizeCache;
import com.google.common.collect.ImmutableMap;

public class IndexFactory {

    /**
     * Keyed by getKey's "categoryId_indexName" string and constructed with capacity 15.
     */
    private static FixedSizeCache<String, IndexLine> indexLines = new FixedSizeCache<>(15);
    /**
     * Holds eleven entries. FAKE_AVG, EMPTY and INDEX_DYNAMIC_AVG have none, so getIndexConfig
     * returns null for them, although FAKE_AVG has a line class.
     */
    private static ImmutableMap<String, IndexConfig> indexConfigs = new ImmutableMap.Builder<String, IndexConfig>()
            .put(Index.INDEX_MA, MAConfig.getInstance())
            .put(Index.INDEX_BOLL, BOLLConfig.getInstance())
            .put(Index.INDEX_MACD, MACDConfig.getInstance())
            .put(Index.INDEX_KDJ, KDJConfig.getInstance())
            .put(Index.INDEX_RSI, RSIConfig.getInstance())
            .put(Index.INDEX_BIAS, BIASConfig.getInstance())
            .put(Index.INDEX_CCI, CCIConfig.getInstance())
            .put(Index.INDEX_WR, WRConfig.getInstance())
            .put(Index.INDEX_DMI, DMIConfig.getInstance())
            .put(Index.INDEX_VOLUME, VOLUMEConfig.getInstance())
            .put(Index.INDEX_AVG, AVGConfig.getInstance())
            .build();


    private static IndexLine createIndexLine(String indexName) {
        // A switch on a null String throws NullPointerException, so indexName must not be null;
        // EMPTY and INDEX_DYNAMIC_AVG fall through to null.
        switch (indexName) {
            case Index.INDEX_MA:
                return new MA();
            case Index.INDEX_BOLL:
                return new BOLL();
            case Index.INDEX_MACD:
                return new MACD();
            case Index.INDEX_KDJ:
                return new KDJ();
            case Index.INDEX_RSI:
                return new RSI();
            case Index.INDEX_BIAS:
                return new BIAS();
            case Index.INDEX_VOLUME:
                return new VOLUME();
            case Index.INDEX_AVG:
                return new AVG();
            case Index.INDEX_FAKE_AVG:
                return new FAKE_AVG();
            case Index.INDEX_CCI:
                return new CCI();
            case Index.INDEX_WR:
                return new WR();
            case Index.INDEX_DMI:
                return new DMI();
        }
        return null;
    }

    private static String getKey(String categoryId, String indexName) {
        // For example, categoryId "abc" and indexName "MA" give "abc_MA", which keeps the same
        // index separate across categories.
        return categoryId + "_" + indexName;
    }

    public static IndexLine getIndexLine(String categoryId, String indexName) {
        String key = getKey(categoryId, indexName);
        // An unknown name caches a null value, so each later call for that key runs
        // createIndexLine again and still returns null.
        if (indexLines.get(key) == null) {
            IndexLine indexLine = createIndexLine(indexName);
            indexLines.put(key, indexLine);
        }
        return indexLines.get(key);
    }

    public static void clearIndexLines() {
        if (indexLines != null) {
            // After clearing, the next getIndexLine builds a fresh instance with no data set.
            indexLines.clear();
        }
    }

    public static boolean isValidIndexLine(String categoryId, String indexName) {
        // Goes through getIndexLine, so checking a valid name also creates and caches an instance.
        IndexLine indexLine = getIndexLine(categoryId, indexName);
        return indexLine != null;
    }


    /**
     * 获取一个指标配置信息, 主要根据name
     * 如果没有找到, 返回null
     */
    public static IndexConfig getIndexConfig(String indexName) {
        return indexConfigs.get(indexName);
    }

    /**
     * 是否是有效的指标类型
     */
    public static boolean isValidIndexConfig(String indexName) {
        return indexConfigs.containsKey(indexName);
    }


}
