/*
 * Keeps the latest quote snapshot and the latest statistics for each contract in two static maps,
 * both keyed by the same string built from market and instrument id. Readers get null until
 * something has been stored for that pair, and a later store replaces the earlier value.
 */
package com.nortevio.quotation;

import java.util.HashMap;
import java.util.Map;

import quote.DynaOuterClass;

public class ContractCacheUtil {
    private static Map<String, DynaOuterClass.Dyna> dynamicQuotationCache = new HashMap<>();
    private static Map<String, ContractStatistics> statisticsCache = new HashMap<>();

    //行情
    public static void cacheDynamicQuotation(String market, String instrumentId, DynaOuterClass.Dyna dyna) {
        String contractKey = getCacheKeyByInstrumentId(market, instrumentId);
        dynamicQuotationCache.put(contractKey, dyna);
    }

    public static DynaOuterClass.Dyna getDynamicQuotationById(String market, String instrumentId) {
        String contractKey = getCacheKeyByInstrumentId(market, instrumentId);
        return dynamicQuotationCache.get(contractKey);
    }

    /**
     * Empties only the quote map; cached statistics stay in place.
     */
    public static void clearQuoteCache() {
        dynamicQuotationCache.clear();
    }

    //统计信息
    public static void cacheStatistics(String market, String instrumentId, ContractStatistics statistics) {
        String contractKey = getCacheKeyByInstrumentId(market, instrumentId);
        statisticsCache.put(contractKey, statistics);
    }

    public static ContractStatistics getStatistics(String market, String instrumentId) {
        String contractKey = getCacheKeyByInstrumentId(market, instrumentId);
        return statisticsCache.get(contractKey);
    }

    private static String getCacheKeyByInstrumentId(String market, String instrumentId) {
        // Example: market "SSGE" and instrument "X1" give "snapshot.SSGE_X1", and both maps use
        // this same key.
        return "snapshot." + market + "_" + instrumentId;
    }
}
