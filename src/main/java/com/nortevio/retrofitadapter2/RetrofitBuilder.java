/*
 * Gathers timeout, base URL, converter, call-adapter, interceptor and logging settings through
 * chained setters and turns them into a Retrofit instance in build2. When no converter or adapter
 * was set, build2 uses a Gson converter and the RxJava error-mapping adapter. createClient builds
 * the OkHttp client from the same fields, so setters only take effect if they are called before
 * build2.
 */
package com.nortevio.retrofitadapter2;

import com.nortevio.domain.StandInServer;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NBSInstrumented
public class RetrofitBuilder {

  /**
   * Timeouts are in seconds; connect and read default to 30 and 20, and writeTimeout stays 0 and
   * is applied only when positive.
   */
  private int connectTimeout = 30;
  private int readTimeout = 20;
  private int writeTimeout;
  private String baseUrl;
  private boolean loggingEnabled;
  private Converter.Factory converterFactory;
  private CallAdapter.Factory callAdapterFactory;
  /**
   * Either the list passed to setInterceptors, which later addInterceptor calls append to, or a
   * list that addInterceptor creates when none exists.
   */
  private volatile List<Interceptor> interceptors;

  public RetrofitBuilder setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
    return this;
  }

  public RetrofitBuilder setLoggingEnabled(boolean loggingEnabled) {
    this.loggingEnabled = loggingEnabled;
    return this;
  }

  public RetrofitBuilder setConverterFactory(Converter.Factory converterFactory) {
    this.converterFactory = converterFactory;
    return this;
  }

  public RetrofitBuilder setCallAdapterFactory(CallAdapter.Factory callAdapterFactory) {
    this.callAdapterFactory = callAdapterFactory;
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

  public RetrofitBuilder addInterceptor(Interceptor interceptor) {
    if (this.interceptors == null) {
      // The lock is the class object, so every builder shares it, not only this one.
      synchronized (RetrofitBuilder.class) {
        if (this.interceptors == null) {
          this.interceptors = new ArrayList<>();
        }
      }
    }
    this.interceptors.add(interceptor);
    return this;
  }

  public RetrofitBuilder setInterceptors(List<Interceptor> interceptors) {
    this.interceptors = interceptors;
    return this;
  }

  public Retrofit build2() {
    if (converterFactory == null) {
      converterFactory = GsonConverterFactory.create();
    }

    if(callAdapterFactory == null) {
      // The defaults are stored in the fields, so a second build2 on the same builder reuses these
      // factories; the adapter subscribes calls on Schedulers.io().
      callAdapterFactory = RxErrorCallAdapterFactory.createWithScheduler(Schedulers.io());
    }

    // The base URL is called on the stand-in server of this machine (StandInServer).
    return new Retrofit.Builder().baseUrl(StandInServer.url(baseUrl))
        .addConverterFactory(converterFactory)
        .addCallAdapterFactory(callAdapterFactory)
        .client(createClient())
        .build();
  }

  private OkHttpClient createClient() {
    OkHttpClient.Builder builder = NBSOkHttp3Instrumentation.builderInit().connectTimeout(connectTimeout, TimeUnit.SECONDS)
        .readTimeout(readTimeout, TimeUnit.SECONDS);
    if(writeTimeout > 0) {
      builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
    }

    // Interceptors are added in list order, and OkHttp runs application interceptors in that
    // order, so each sees the request as changed by the earlier ones.
    if (interceptors != null) {
      for (Interceptor interceptor : interceptors) {
        builder.addInterceptor(interceptor);
      }
    }

    // The logging interceptor is added last, so it logs headers and bodies after every configured
    // interceptor has run on the request.
    if (loggingEnabled) {
      HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
      loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
      builder.addInterceptor(loggingInterceptor);
    }
    return builder.build();
  }
}
