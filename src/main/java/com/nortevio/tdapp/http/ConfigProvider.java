package com.nortevio.tdapp.http;

/**
 * The client values that HttpInterceptors' signature interceptor puts in the headers of every
 * request, read afresh for each request.
 */
public interface ConfigProvider {

    /**
     * The signed-in user's token; null or empty when nobody is signed in.
     */
    String getToken();

    String getAppVersion();

    String getDeviceToken();

    String getMarketType();
}
