/*
 * Declares Retrofit endpoints on the gateway for minute lines and daily series in two variants.
 * The first variant takes stock, and the US variant takes symbol plus a day count.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.Result;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SinaQuoteApi {

    @GET("fetch/sina/getSinaGGMinLine")
    Observable<Result<List<QuoteData>>> getStockMinLine(@Query("symbol") String symbol);

    @GET("fetch/sina/getSinaMGMinLine")
    Observable<Result<List<QuoteData>>> getUsStockMinLine(@Query("symbol") String symbol, @Query("day") int day);

    /**
     * limit is a nullable Integer, so passing null makes Retrofit leave it out of the request.
     */
    @GET("fetch/sina/getSinaGGDayFinance")
    Observable<Result<List<QuoteData>>> getStockDayFinance(@Query("date") String date,
                                                      @Query("stock") String stock,
                                                      @Query("limit") Integer limit);

    /**
     * The day series is chosen by the symbol query name, not stock.
     */
    @GET("fetch/sina/getSinaMGDayFinance")
    Observable<Result<List<QuoteData>>> getUsStockDayFinance(@Query("date") String date,
                                                        @Query("symbol") String symbol,
                                                        @Query("limit") Integer limit);
}
