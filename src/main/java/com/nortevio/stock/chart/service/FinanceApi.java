/*
 * Declares Retrofit GET endpoints for day, week and month series and for two endpoints that return
 * rows as string maps. Each series endpoint fixes its finance query value inside the path and adds
 * date, limit and stock as query parameters. limit is a primitive int, so it is always sent,
 * unlike the nullable limits elsewhere.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.Result;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface FinanceApi {

    /**
     * Takes only the stock and returns raw key-value rows instead of QuoteData.
     */
    @GET("day/bs/nowFinance")
    Observable<Result<List<HashMap<String, String>>>> getNowFinance(@Query("stock") String stock);

    @GET("day/no/finance?finance=DAY_NO_FINANCE")
    Observable<Result<List<QuoteData>>> getDayNoFinance(@Query("date") String date,
                                                        @Query("limit") int limit,
                                                        @Query("stock") String stock);

    @GET("day/post/finance?finance=DAY_POST_FINANCE")
    Observable<Result<List<QuoteData>>> getDayPostFinance(@Query("date") String date,
                                                          @Query("limit") int limit,
                                                          @Query("stock") String stock);

    @GET("week/no/finance?finance=WEEK_NO_FINANCE")
    Observable<Result<List<QuoteData>>> getWeekNoFinance(@Query("date") String date,
                                                         @Query("limit") int limit,
                                                         @Query("stock") String stock);

    @GET("week/post/finance?finance=WEEK_POST_FINANCE")
    Observable<Result<List<QuoteData>>> getWeekPostFinance(@Query("date") String date,
                                                           @Query("limit") int limit,
                                                           @Query("stock") String stock);

    @GET("month/no/finance?finance=MONTH_NO_FINANCE")
    Observable<Result<List<QuoteData>>> getMonthNoFinance(@Query("date") String date,
                                                          @Query("limit") int limit,
                                                          @Query("stock") String stock);

    @GET("month/post/finance?finance=MONTH_POST_FINANCE")
    Observable<Result<List<QuoteData>>> getMonthPostFinance(@Query("date") String date,
                                                            @Query("limit") int limit,
                                                            @Query("stock") String stock);

    /**
     * Like getNowFinance, this returns raw string maps, but it also takes date and limit.
     */
    @GET("day/bs/finance?finance=DAY_BS_FINANCE")
    Observable<Result<List<HashMap<String, String>>>> getDayBsFinance(@Query("date") String date,
                                                                      @Query("limit") int limit,
                                                                      @Query("stock") String stock);

}
