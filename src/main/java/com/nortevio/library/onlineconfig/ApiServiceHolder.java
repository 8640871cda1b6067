/*
 * Lazily creates and caches the Retrofit config service; setBaseUrl discards the cached instance
 * so the next getApiService call rebuilds it with the new URL.
 */
package com.nortevio.library.onlineconfig;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.RetrofitBuilder;

class ApiServiceHolder {

    private static String baseUrl = "https://config-server.example/";

    private static ConfigApi apiService;

    public static void setBaseUrl(String baseUrl) {
        ApiServiceHolder.baseUrl = baseUrl;
        resetApiService();
    }

    public static ConfigApi getApiService() {
        if (null == apiService) {
            // Debug logging is read only at build time, so later toggles take effect after the
            // next rebuild.
            apiService = new RetrofitBuilder()
                    .setBaseUrl(baseUrl)
                    .setLoggingEnabled(YtxLog.isDebugEnabled())
                    .build2()
                    .create(ConfigApi.class);
        }
        return apiService;
    }

    private static void resetApiService() {
        apiService = null;
    }
}
