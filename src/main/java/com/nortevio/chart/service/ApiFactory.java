/*
 * Builds one QuoteApi through Retrofit on first use, with timeouts of 30 and logging on whenever
 * debug logging is on. It keeps that instance until setQuoteDomain changes the base URL.
 */
package com.nortevio.chart.service;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.RetrofitBuilder;

import retrofit2.Retrofit;

public class ApiFactory {

    private static String DOMAIN_OF_QUOTE = "http://history.quote.example/";

    private static QuoteApi quoteApi;

    public static void setQuoteDomain(String baseUrl) {
        DOMAIN_OF_QUOTE = baseUrl;
        // Dropping the cached instance makes the next getQuoteApi rebuild against the new URL,
        // while instances already returned keep the old one.
        quoteApi = null;
    }

    private static Retrofit createAdapter(String baseUrl) {
        return new RetrofitBuilder()
                .setBaseUrl(baseUrl)
                .setLoggingEnabled(YtxLog.isDebugEnabled())
                .setConnectTimeout(30)
                .setReadTimeout(30)
                .build2();
    }


    public static QuoteApi getQuoteApi() {
        if (quoteApi != null) {
            return quoteApi;
        }
        quoteApi = createAdapter(DOMAIN_OF_QUOTE).create(QuoteApi.class);
        return quoteApi;
    }

}
