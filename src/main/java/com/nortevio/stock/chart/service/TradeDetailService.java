/*
 * Retrofit declaration of one GET call with limit=50 fixed in its path. symbol, minValue and
 * maxValue go as string query parameters, and the response arrives as an RxJava Observable of
 * Result<TradeDetailResult>.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.Result;
import com.nortevio.stock.chart.model.TradeDetailResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface TradeDetailService {

    @GET("transaction?limit=50")
    Observable<Result<TradeDetailResult>> getTradeDetails(@Query("symbol") String symbol,
                                                           @Query("minValue") String minValue,
                                                           @Query("maxValue") String maxValue);
}
