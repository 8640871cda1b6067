/*
 * Acts as a process-wide registry that builds Retrofit service proxies on demand and caches them
 * by name key and service class. Shared interceptors, per-key interceptors, the converter factory
 * and the logging flag apply only to services built after they are set. Services already in the
 * cache keep their original setup until clearCache empties it. Each build gets the base URL from
 * DomainConfig for the key and passes the combined interceptors to a new RetrofitBuilder.
 */
package com.nortevio.retrofitadapter2;

import com.nortevio.domain.DomainConfig;
import com.nortevio.domain.NameKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed instance
     * that another thread published.
     */
    private static volatile RetrofitManager instance;

    private static final String KEY_FORMAT = "%s_%s";
    private Interceptor[] interceptors;
    private Map<NameKey, Interceptor[]> interceptorsByService;
    private Converter.Factory converterFactory = GsonConverterFactory.create();
    private boolean loggingEnabled = false;
    private Map<String, Object> serviceCache = new HashMap<>();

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
    }

    /**
     * Synchronized like the three-argument createService, so a clear cannot fall between a cache
     * lookup and the build that follows it.
     */
    public synchronized void clearCache() {
        serviceCache.clear();
    }

    public void setConverterFactory(Converter.Factory factory) {
        this.converterFactory = factory;
    }

    public void setInterceptors(Interceptor[] interceptors) {
        this.interceptors = interceptors;
    }

    public void addServiceInterceptors(NameKey nameKey, Interceptor[] interceptors) {
        // Null or empty arrays are ignored and leave any earlier entry for the key in place; a
        // non-empty array replaces it.
        if (interceptors == null || interceptors.length == 0) {
            return;
        }
        if (interceptorsByService == null) {
            interceptorsByService = new HashMap<>();
        }
        interceptorsByService.put(nameKey, interceptors);
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Uses the manager's converter factory as it is at call time; getApi simply forwards here.
     */
    public <T> T createService(NameKey nameKey, Class<T> service) {
        return createService(nameKey, service, converterFactory);
    }

    public <T> T getApi(NameKey nameKey, Class<T> service) {
        return createService(nameKey, service);
    }
    
    @SuppressWarnings("unchecked")
    public synchronized <T> T createService(NameKey nameKey, Class<T> service, Converter.Factory factory) {
        // For a key whose name() is "MAIN" and a service class UserApi, the cache key is
        // "MAIN_" followed by the fully qualified name of UserApi. The factory is not part of the key, so a cached service is returned as
        // first built, whatever factory is passed.
        String cacheKey = buildCacheKey(nameKey, service);
        T retrofitService = (T) serviceCache.get(cacheKey);
        if (null == retrofitService) {
            // On a miss the service is built once under the lock and stored, so later calls with
            // the same key and class get that same proxy.
            retrofitService = new RetrofitBuilder().setBaseUrl(DomainConfig.getNameValue(nameKey))
                    .setLoggingEnabled(loggingEnabled)
                    .setInterceptors(collectInterceptors(nameKey))
                    .setConverterFactory(factory)
                    .build2()
                    .create(service);
            serviceCache.put(cacheKey, retrofitService);
        }
        return retrofitService;
    }

    private String buildCacheKey(NameKey nameKey, Class service) {
        return String.format(KEY_FORMAT, nameKey.name(), service.getName());
    }

    private List<Interceptor> collectInterceptors(NameKey nameKey) {
        // Builds a new list on each call, so the builder that receives it can append without
        // touching the manager's arrays; shared interceptors come first, then the key's, so shared
        // [A, B] and key [C] give [A, B, C].
        List<Interceptor> totalInterceptors = new ArrayList<>();
        if (interceptors != null && interceptors.length != 0) {
            totalInterceptors.addAll(Arrays.asList(interceptors));
        }

        if(interceptorsByService != null) {
            Interceptor[] interceptors = interceptorsByService.get(nameKey);
            if (interceptors != null && interceptors.length != 0) {
                totalInterceptors.addAll(Arrays.asList(interceptors));
            }
        }
        return totalInterceptors;
    }
}
