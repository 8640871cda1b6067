/*
 * Collects Retrofit and OkHttp settings through chained setters, each returning this, and turns
 * them into a Retrofit in build(). build falls back to a Gson converter and the error-handling
 * RxJava adapter when none were added. It uses a supplied OkHttpClient as-is, or buildClient makes
 * one from the timeouts, interceptors, TLS settings and logging flag. Each build call creates a
 * new Retrofit, and a new client unless one was set.
 */
package com.nortevio.retrofit2;

import com.nortevio.domain.StandInServer;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

@NBSInstrumented
public class RetrofitBuilder {
    private String baseUrl;

    private boolean loggingEnabled;

    /**
     * LinkedHashSet keeps insertion order and drops equal duplicates; Retrofit asks factories in
     * that order and uses the first that accepts a type.
     */
    private Set<Converter.Factory> converterFactories;
    private Set<CallAdapter.Factory> callAdapterFactories;

    private OkHttpClient client;

    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;

    /**
     * Seconds. writeTimeout stays 0 unless set, and 0 means it is not applied at all.
     */
    private int connectTimeout = 30;
    private int readTimeout = 20;
    private int writeTimeout;
    /**
     * Null until the first add or set call; buildClient skips a null list.
     */
    private volatile List<Interceptor> interceptors;
    private volatile List<Interceptor> networkInterceptors;

    /**
     * Returns the live list, possibly null; changing it before build changes the client.
     */
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public RetrofitBuilder() {
        converterFactories = new LinkedHashSet<>();
        callAdapterFactories = new LinkedHashSet<>();
    }

    public RetrofitBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RetrofitBuilder setLoggingEnabled(boolean enable) {
        this.loggingEnabled = enable;
        return this;
    }

    public RetrofitBuilder addConverterFactory(Converter.Factory factory) {
        if (factory != null) {
            converterFactories.add(factory);
        }
        return this;
    }

    /**
     * Replaces every converter added so far; a null factory is ignored and leaves the earlier ones
     * in place.
     */
    public RetrofitBuilder setConverterFactory(Converter.Factory factory) {
        if (factory != null) {
            converterFactories.clear();
            converterFactories.add(factory);
        }
        return this;
    }

    public RetrofitBuilder addCallAdapterFactory(CallAdapter.Factory factory) {
        if (factory != null) {
            callAdapterFactories.add(factory);
        }
        return this;
    }

    public RetrofitBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RetrofitBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public RetrofitBuilder setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public RetrofitBuilder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return this;
    }

    public RetrofitBuilder setTrustManager(X509TrustManager trustManager) {
        this.trustManager = trustManager;
        return this;
    }

    public RetrofitBuilder setClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public RetrofitBuilder addInterceptor(Interceptor interceptor) {
        // The list is created lazily under a lock on the class; the add itself happens outside the
        // lock.
        if (interceptors == null) {
            synchronized (RetrofitBuilder.class) {
                if (interceptors == null) {
                    interceptors = new ArrayList<Interceptor>();
                }
            }
        }
        interceptors.add(interceptor);
        return this;
    }

    public RetrofitBuilder addNetworkInterceptor(Interceptor interceptor) {
        if (networkInterceptors == null) {
            synchronized (RetrofitBuilder.class) {
                if (networkInterceptors == null) {
                    networkInterceptors = new ArrayList<Interceptor>();
                }
            }
        }
        networkInterceptors.add(interceptor);
        return this;
    }

    /**
     * Replaces the whole list, discarding earlier addInterceptor calls; the given list is stored
     * as-is, so later adds append to the caller's list.
     */
    public RetrofitBuilder setInterceptors(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
        return this;
    }

    /**
     * baseUrl must be set first: Retrofit rejects null, and a URL with a path must end in "/". It
     * is called on the stand-in server of this machine (StandInServer).
     */
    public Retrofit build() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(StandInServer.url(baseUrl));

        // Gson is added only when no converter factory was given; supplying one removes the
        // default.
        if (converterFactories.isEmpty()) {
            builder.addConverterFactory(GsonConverterFactory.create());
        } else {
            for (Converter.Factory factory : converterFactories) {
                builder.addConverterFactory(factory);
            }
        }


        // The io-scheduler error-handling adapter is the default only; once any factory is added,
        // Rx return types need one of those to accept them.
        if (callAdapterFactories.isEmpty()) {
            builder.addCallAdapterFactory(ErrorHandlingCallAdapterFactory.createWithScheduler(Schedulers.io()));
        } else {
            for (CallAdapter.Factory factory : callAdapterFactories) {
                builder.addCallAdapterFactory(factory);
            }
        }

        // A supplied client wins outright: timeouts, interceptors, SSL settings and logging on
        // this builder are then ignored.
        if (client != null) {
            builder.client(client);
        } else {
            OkHttpClient okHttpClient = buildClient();
            builder.client(okHttpClient);
        }

        return builder.build();
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = NBSOkHttp3Instrumentation.builderInit()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS);

        // E.g. setWriteTimeout(15) gives 15 seconds; 0 or negative keeps the client's own default.
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        }

        // Application interceptors run in the order added; network interceptors go to a separate
        // chain.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        if (networkInterceptors != null) {
            for (Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }

        // A trust manager without a socket factory has no effect.
        if (sslSocketFactory != null) {
            if (trustManager != null) {
                builder.sslSocketFactory(sslSocketFactory, trustManager);
            } else {
                builder.sslSocketFactory(sslSocketFactory);
            }
        }

        // Added after the custom interceptors, so it logs requests as they left them; BODY level
        // logs headers and full bodies.
        if (loggingEnabled) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }



        return builder.build();
    }
}
