/*
 * Retrofit endpoint that fetches average quote data for one market and instrument from a start
 * time, wrapped in a FreeGateResult.
 */
package com.nortevio.tdapp.http.data;

import com.nortevio.chart.model.AverageQuoteData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AvgApi {

    /**
     * Retrofit leaves out a null startTime query parameter.
     */
    @GET("api/quote-service/average")
    Observable<FreeGateResult<AverageQuoteData>> getAverages(@Query("market") String market,
                                                             @Query("instrument") String code,
                                                             @Query("startTime") Long startTime);

}
