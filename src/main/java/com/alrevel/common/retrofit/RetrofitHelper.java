package com.alrevel.common.retrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds a Retrofit service on a base URL; calls return RxJava 1 Observables.
 */
public class RetrofitHelper<T> {

    public T create(Class<T> service, String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(service);
    }
}
