/*
 * Process-wide singleton that builds and caches Retrofit service proxies per server name and
 * interface. On a cache miss, createService builds a Retrofit through RetrofitBuilder. That
 * Retrofit gets the global interceptors plus the ones for the server name, the logging flag and
 * the converter factory. Settings are read only when a service is first built, so cached services
 * keep the old ones until clearServiceCache empties the cache.
 */
package com.nortevio.retrofit2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc Retrofit 2管理类
 */
public class RetrofitManager {
    /**
     * Set once inside getInstance's double-checked block.
     */
    private static volatile RetrofitManager instance;

    private Converter.Factory converterFactory = GsonConverterFactory.create();

    private Interceptor[] interceptors;
    /**
     * Read and written only inside the synchronized createService and clearServiceCache.
     */
    private Map<String, Object> serviceCache;
    private Map<String, Interceptor[]> hostInterceptors;
    private boolean loggingEnabled = false;
    /**
     * Cache key from server name and fully qualified interface name, so interfaces that share a
     * simple name in different packages get different keys.
     */
    private static final String CACHE_KEY_FORMAT = "%s_%s";

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }

        return instance;
    }

    private RetrofitManager() {
        serviceCache = new HashMap<>();
    }

    public synchronized void clearServiceCache() {
        serviceCache.clear();
    }

    public void setConverterFactory(Converter.Factory converterFactory) {
        this.converterFactory = converterFactory;
    }

    public void setInterceptors(Interceptor[] interceptor) {
        this.interceptors = interceptor;
    }

    public void setHostInterceptors(String serverName, Interceptor[] interceptors) {
        // Null or empty input is ignored and does not remove an existing entry; a non-empty array
        // replaces the earlier one for that name.
        if (interceptors == null || interceptors.length == 0) {
            return;
        }

        if (hostInterceptors == null) {
            hostInterceptors = new HashMap<>();
        }

        hostInterceptors.put(serverName, interceptors);
    }

    public void setLoggingEnabled(boolean enable) {
        this.loggingEnabled = enable;
    }

    public synchronized <T> T createService(String serverName, String serverUrl, Class<T> clazz, Converter.Factory converterFactory) {
        String key = cacheKey(serverName, clazz);
        Object service = serviceCache.get(key);

        if (service == null) {
            // A null converterFactory is ignored by RetrofitBuilder, so the service falls back to
            // Gson.
            Retrofit retrofit = new RetrofitBuilder()
                    .setBaseUrl(serverUrl)
                    .setLoggingEnabled(loggingEnabled)
                    .setInterceptors(buildInterceptors(serverName))
                    .setConverterFactory(converterFactory)
                    .build();

            service = retrofit.create(clazz);
            serviceCache.put(key, service);
        }

        return (T) service;
    }

    private String cacheKey(String serverName, Class clazz) {
        // E.g. server "api" and com.example.UserApi give "api_com.example.UserApi".
        return String.format(CACHE_KEY_FORMAT, serverName, clazz.getName());
    }

    private List<Interceptor> buildInterceptors(String serverName) {
        // Global interceptors come first, then the host's, in a fresh list for each build.
        List<Interceptor> totalInterceptors = new ArrayList<>();
        if (interceptors != null && interceptors.length != 0) {
            totalInterceptors.addAll(Arrays.asList(interceptors));
        }
        if (hostInterceptors != null) {
            Interceptor[] hosts = hostInterceptors.get(serverName);
            if (hosts != null && hosts.length != 0) {
                totalInterceptors.addAll(Arrays.asList(hosts));
            }
        }

        return totalInterceptors;
    }

    public <T> T createService(String serverName, String serverUrl, Class<T> clazz) {
        return createService(serverName, serverUrl, clazz, converterFactory);
    }
}
