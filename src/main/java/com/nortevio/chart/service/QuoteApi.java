package com.nortevio.chart.service;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * limit, resptype and servicetype are fixed in each path; callers set only market, inst, the time
 * range and, for K-lines, the period.
 */
public interface QuoteApi {

    @GET("v1/http?limit=-1&resptype=JSON&servicetype=MIN")
    Observable<JsonObject> getMtDataOfToday(@Query("market") String market, @Query("inst") String inst,
                                            @Query("starttime") long startTime, @Query("endtime") long endTime);

    /**
     * BaseQuoteService.getHistoryKLineData calls this one; the two endpoints differ in servicetype
     * and limit.
     */
    @GET("v1/http?limit=-300&resptype=JSON&servicetype=KLINE")
    Observable<JsonObject> getMkLineQuotes(@Query("market") String market, @Query("inst") String inst,
                                           @Query("period") String period,
                                           @Query("starttime") long startTime, @Query("endtime") long endTime);

}
