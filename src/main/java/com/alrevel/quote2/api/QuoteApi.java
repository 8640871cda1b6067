package com.alrevel.quote2.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The quote history server: data of a service type (MIN for minute points) as protobuf. The caller
 * URL-encodes the values itself.
 */
public interface QuoteApi {

    @GET("v1/http?resptype=PB")
    Observable<ResponseBody> getHistoryData(@Query(value = "market", encoded = true) String market,
                                            @Query(value = "inst", encoded = true) String code,
                                            @Query("servicetype") String serviceType,
                                            @Query("starttime") String beginTime,
                                            @Query("endtime") String endTime,
                                            @Query(value = "limit", encoded = true) String limits);
}
