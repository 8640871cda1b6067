/*
 * Maps the simple class name of each Retrofit service interface to its base URL, with one map for
 * production and one for test; getBaseUrl chooses the map by the isDev flag. Keys come from
 * getSimpleName, so renaming an interface changes its key. A name missing from the map returns
 * null.
 */
package com.nortevio.stock.chart.service;

import java.util.HashMap;
import java.util.Map;

public class ApiBaseUrls {

    // prodBaseUrls: 生产环境; devBaseUrls: 测试环境
    public static Map<String, String> prodBaseUrls = new HashMap<String, String>() {
        {
            // Every URL ends with '/', which Retrofit requires of a base URL.
            put(QuoteDataListApi.class.getSimpleName(), "http://api.alpha.example/");
            put(SinaTradeService.class.getSimpleName(), "https://money.finance.sina.com.cn/");
            put(FinanceQuoteService.class.getSimpleName(), "https://gateway.beta.example/gmg-app/");
            put(QuoteService.class.getSimpleName(), "https://gateway.beta.example/sina-proxy/");
            put(AmountService.class.getSimpleName(), "https://stock.finance.sina.com.cn/");
            put(TradeDetailService.class.getSimpleName(), "https://gateway.beta.example/gmg-transaction/");
            put(FinanceApi.class.getSimpleName(), "https://gateway.beta.example/gmg-app/");
            put(SinaQuoteApi.class.getSimpleName(), "https://gateway.beta.example/gmg-app/");
            put(QuoteApi.class.getSimpleName(), "http://relay.beta.example/");
        }
    };
    public static Map<String, String> devBaseUrls = new HashMap<String, String>() {
        {
            // Only the gateway entries differ from production; the other hosts are shared.
            put(QuoteDataListApi.class.getSimpleName(), "http://api.alpha.example/");
            put(SinaTradeService.class.getSimpleName(), "https://money.finance.sina.com.cn/");
            put(FinanceQuoteService.class.getSimpleName(), "http://staging.alpha.example/gmg-app/");
            put(QuoteService.class.getSimpleName(), "http://staging.alpha.example/sina-proxy/");
            put(AmountService.class.getSimpleName(), "https://stock.finance.sina.com.cn/");
            put(TradeDetailService.class.getSimpleName(), "http://staging.alpha.example/gmg-transaction/");
            put(FinanceApi.class.getSimpleName(), "http://staging.alpha.example/gmg-app/");
            put(SinaQuoteApi.class.getSimpleName(), "http://staging.alpha.example/gmg-app/");
            put(QuoteApi.class.getSimpleName(), "http://relay.beta.example/");
        }
    };

    public static String getBaseUrl(boolean isDev, String key) {
        // Returns null when key is absent from the chosen map.
        return isDev ? devBaseUrls.get(key) : prodBaseUrls.get(key);
    }

}
