/*
 * Declares Retrofit endpoints whose bodies map straight to QuoteDataList, so callers get no
 * success flag and must inspect the list itself. Every call is keyed by sid.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.QuoteDataList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 这个接口返回的不是Result格式
 */
public interface QuoteDataListApi {

    @GET("api/hq/hismtdata2.do")
    Observable<QuoteDataList> getHisMtData(@Query("sid") String sid);

    @GET("api/hq/mtdata3.do")
    Observable<QuoteDataList> getMtData(@Query("sid") String sid, @Query("updatetime") String updatetime);


    @GET("api/hq/dkdata.do")
    Observable<QuoteDataList> getDkData(@Query("sid") String sid, @Query("quotationType") String quotationType,
                                        @Query("tradedate") String tradeDate, @Query("sort") String sort);

    /**
     * Fixes the limit at 300 in the path; getDkData sends no limit.
     */
    @GET("api/hq/mkdata.do?limit=300")
    Observable<QuoteDataList> getMkData(@Query("sid") String sid, @Query("quotationType") String quotationType,
                                        @Query("tradedate") String tradeDate, @Query("sort") String sort);

}
